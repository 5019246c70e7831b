/*
 * Binds one Task to a MedalTaskHost view, choosing its style and its click action. A locked task
 * tracks the click and shows a medal dialog; an unlocked one tracks the click and opens the task's
 * screen through MedalNavigator. attachView must be called before bindTask, and detachView clears
 * the view so later binds and click tracking are skipped.
 */
package com.melberix.octopus.module.medal.presenter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.Task
import com.melberix.octopus.module.medal.ui.MyMedalActivity
import com.melberix.octopus.feature.medal.helper.MedalNavigator
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class MedalTaskPresenter {

    private var view: MedalTaskHost? = null

    fun attachView(view: MedalTaskHost){
        this.view = view
    }

    fun bindTask(task: Task, point:Point?, fragmentManager:FragmentManager, isSmallLesson:Boolean) {
        // Without an attached view the task is not bound at all.
        val view = this.view?:return
        val medalTask = MedalTask.create(task)
        if (task.is_locked) {
            view.setStyle(Style.LOCK)
            // The block runs with a Context supplied by the view; the locked branch ignores it and
            // uses the fragmentManager for the dialog.
            view.runInContext { updateTaskButton(task); showMedalDialog(task.type, medalTask, fragmentManager) }
        } else {
            val style=if(task.is_completed) Style.COMPLETED else Style.UNCOMPLETED
            view.setStyle(style)
            view.runInContext {
                updateTaskButton(task)
                openTask(it, medalTask, task, point)
            }
        }
        view.showMessage(task.preview_url)
        // The bottom area shows only for a medal-rewarded task outside a small lesson, e.g.
        // isSmallLesson=false and is_medal_rewarded=true gives true.
        view.setBottomVisible(!isSmallLesson && task.is_medal_rewarded)
        view.showTaskTip(medalTask.taskName)
        view.showTaskDialog(task.reward_text)
        view.setLoading(task.is_commented)
    }

    fun detachView() {
        view = null
    }

    private fun updateTaskButton(task: Task) {
        val view = this.view?: return
        val name = view.getTaskDescription(task.type)
        // Task types with no tracking name are not tracked.
        if (name.isNullOrEmpty()) return
        val names = AnalyticsKeys
        // Checks run in order, so locked wins over completed, and completed over point taken; e.g.
        // completed but not medal-rewarded gives completedState, and point taken with
        // reward_remain_time 0 gives rewardExpiredState.
        val taskState = when {
            task.is_locked -> names.lockedState()
            task.is_completed -> if (task.is_medal_rewarded) {
                names.medalRewardedState()
            } else {
                names.completedState()
            }
            task.is_point_taken ->
                if (task.reward_remain_time > 0) names.rewardRemainingState()
                else names.rewardExpiredState()

            else -> names.uncompletedState()
        }
        if (name == names.firstTaskStateEvent() || name == names.secondTaskStateEvent()) {
            //只有以下这两个功能模块有该字段
            ClickEventTracker
                .trackClick(name,
                    names.taskStateKey() to taskState)
        } else {
            ClickEventTracker.trackClick(name)
        }
    }

    private fun openTask(context: Context, medalTask: MedalTask, task: Task, point: Point?) {
        MedalNavigator.openMedalPage(context, medalTask.taskActivity, task, point)
    }

    private fun showMedalDialog(taskType: String, medalTask: MedalTask, manager: FragmentManager) {
        // A locked task whose Task has no medal shows no dialog and plays no sound.
        val medalData = medalTask.medalData ?: return
        SoundEffects.playDialog()
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_medal_dialog)
            .setOnCreatedListener { view, dialog ->
                view.findViewById<TextView>(R.id.medal_dialog_title).text = medalTask.taskLockTitle
                view.findViewById<ImageView>(R.id.medal_img)
                    .loadUrl(medalData.largeMedalUrl)
                view.findViewById<TextView>(R.id.medal_describe_text).text = medalData.descText
                // The throttled listener opens MyMedalActivity for this task type and then
                // dismisses the dialog.
                view.findViewById<View>(R.id.tv_medal_button).setThrottledClickListener {
                    MyMedalActivity.start(it.context, taskType)
                    dialog.dismiss()
                }
            }
            .build()
            .show(manager, "medal_dialog")
    }

}
