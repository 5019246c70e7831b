/*
 * Shows one point record's details in a dialog-style activity: cover, attendance time, point name,
 * medal icons, trainer treasure, up to four tasks with a reward countdown, and the submitted work.
 * start passes the record id under "pointRecordId", initData reads it and calls fetchDetails, and
 * each successful response goes through bindDetails. bindDetails sets every section's visibility
 * again, so it can run many times on the same views. The content root stays INVISIBLE from
 * initDialogContentView until the first successful bind. After the first resume, each later
 * onResume refetches quietly and queues any medal dialogs.
 */
package com.melberix.octopus.module.classhistory.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.databinding.ActivityPointRecordDetailsBinding
import com.melberix.octopus.model.resp.PointDetails
import com.melberix.octopus.module.home.ui.KittenProductActivity
import com.melberix.octopus.module.home.ui.PythonProductActivity
import com.melberix.octopus.module.medal.ui.MedalDialogManager
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.utils.DensityUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import com.melberix.octopus.utils.formatDateTime

class PointRecordDetailsActivity : CommonDialogActivity<ActivityPointRecordDetailsBinding>() {
    /**
     * Read from the intent in initData; it stays 0 when the extra is absent.
     */
    private var pointRecordId = 0L
    /**
     * Lets onResume skip its refetch the first time it runs; after that it stays false.
     */
    private var firstLoad = true

    companion object {
        fun start(context: Context, pointRecordId: Long) {
            ActivityNavigator.startActivity(
                context,
                PointRecordDetailsActivity::class.java,
                Bundle().apply {
                    // This key must match the one read by getLongExtra in initData.
                    putLong("pointRecordId", pointRecordId)
                }
            )
        }
    }

    /**
     * Each section sets its visibility or listener on both branches, so a rebind after an onResume
     * refetch keeps no state from the previous response.
     */
    private fun bindDetails(details: PointDetails) {
        contentBinding().run {
            // Loading is skipped for a null or empty url, and the view keeps whatever it already
            // shows.
            if (!TextUtils.isEmpty(details.cover_url)) {
                pointCover.with().setCorner(radius = 10F, cornerType = ImageEngineCallback.CornerType.ALL)
                    .loadUrlInConfig(details.cover_url!!)
            }
            details.attendance?.run {
                pointTime.text = formatDateTime(time_slot)
            }
            details.point?.run {
                pointName.text = alias_name
            }
            run {
                val totalMedals = details.medals?.size ?: 0
                // Highlighting goes by count, not by which medals are rewarded. With 3 medals of
                // which 2 are rewarded, medal1 and medal2 get ic_medal_hl, medal3 gets
                // ic_medal_nor and medal4 is GONE.
                val rewardedMedals = details.medals?.filter { it.is_rewarded }?.size ?: 0
                val medalViews = listOf(medal1, medal2, medal3, medal4)
                medalViews.forEachIndexed { index, view ->
                    if (index < totalMedals) {
                        view.visibility = View.VISIBLE
                        view.setImageResource(
                            if (index < rewardedMedals) R.drawable.ic_medal_hl else R.drawable.ic_medal_nor
                        )
                    } else {
                        view.visibility = View.GONE
                    }
                }
            }
            details.trainer_treasure.run {
                if (this == null) {
                    trainerTreasure.visibility = View.GONE
                } else {
                    // The first argument is true only for a positive id.
                    trainerTreasure.setEggState(id > 0, id, jump_url, supportFragmentManager)
                    trainerTreasure.visibility = View.VISIBLE
                }
            }
            val tasks = details.tasks
            if (tasks.isNullOrEmpty()) {
                taskContainer.visibility = View.GONE
                emptyTaskView.run {
                    visibility = View.VISIBLE
                }
            } else {
                emptyTaskView.run {
                    visibility = View.GONE
                }
                // There are four task views. Tasks beyond the fourth are not shown.
                val tasksView = mutableListOf(task1, task2, task3, task4)
                // Each task takes the next unused view
                tasks.take(tasksView.size).forEach { task ->
                    val taskView = tasksView.removeAt(0)
                    taskView.visibility = View.VISIBLE
                    taskView.bindMedalTask(task, details.point, supportFragmentManager)
                }

                // Hide the views left without a task
                tasksView.forEach {
                    // INVISIBLE rather than GONE, so the unused slots still take up their space.
                    it.visibility = View.INVISIBLE
                }
                // Uses the first task with a positive reward_remain_time; 0 means no countdown.
                val tasksRewardTime = tasks.firstOrNull { it.reward_remain_time > 0 }?.reward_remain_time ?: 0L
                val marginLayoutParams = taskContainer.layoutParams as? ViewGroup.MarginLayoutParams
                // Shared by the no-countdown branch and the countdown's finish callback, so both
                // end with the countdown hidden and a 24dp top margin.
                val clearTips: () -> Unit = {
                    rewardCountdown.visibility = View.GONE
                    marginLayoutParams?.run {
                        topMargin = DensityUtils.dpToPx(this@PointRecordDetailsActivity, 24F).toInt()
                    }
                }
                if (tasksRewardTime > 0) {
                    rewardCountdown.setOnFinished(clearTips)
                    rewardCountdown.startCountdown(tasksRewardTime)
                    rewardCountdown.visibility = View.VISIBLE
                    marginLayoutParams?.run {
                        // While the countdown shows, the task container's top margin is 20dp
                        // instead of the 24dp used without it.
                        topMargin = DensityUtils.dpToPx(this@PointRecordDetailsActivity, 20F).toInt()
                    }
                } else {
                    clearTips()
                }

            }
            details.work.run {
                if (this == null) {
                    noWorkLayout.visibility = View.VISIBLE
                    workLayout.visibility = View.GONE
                    // Drops a click listener left from an earlier bind that had a work.
                    recordWorkCover.setOnClickListener(null)
                } else {
                    workLayout.visibility = View.VISIBLE
                    noWorkLayout.visibility = View.GONE
                    if (!TextUtils.isEmpty(cover_url)) {
                        recordWorkCover.with().setCorner(radius = 8F, cornerType = ImageEngineCallback.CornerType.ALL)
                            .loadUrlInConfig(cover_url!!)
                    }
                    recordWorkName.text = name
                    // Example: an ide_type of "Wood-PC" lowercases to a value that contains both
                    // "wood" and "pc", so it only shows a toast. "wood" without "pc" opens
                    // PythonProductActivity with the work id. Anything else, including a null
                    // ide_type, opens KittenProductActivity with url or an empty string. The click
                    // event is tracked after any of the three branches.
                    recordWorkCover.setThrottledClickListener(listener = {
                        val ideType = ide_type?.lowercase() ?: ""
                        if (ideType.contains("wood")) {
                            if (ideType.contains("pc")) {
                                showToast(getString(R.string.str_pc_wood_not_support_in_lesson))
                            } else {
                                PythonProductActivity.launch(this@PointRecordDetailsActivity, "", workId = this.id.toString())
                            }
                        } else {
                            //Kitten
                            KittenProductActivity.start(this@PointRecordDetailsActivity, url = this.url ?: "")
                        }
                        ClickEventTracker.trackClick(
                            AnalyticsKeys.workClickEvent(),
                            AnalyticsKeys.pointIdKey() to "${details.point?.id ?: ""}",
                            AnalyticsKeys.workIdKey() to "$id"
                        )
                    })
                }
            }
        }
    }

    override fun getTitleString(): String {
        return getString(R.string.class_history)
    }

    override fun getDialogContentViewId() = R.layout.activity_point_record_details

    /**
     * Left empty; reloading is done by fetchDetails from initData and onResume.
     */
    override fun refreshPageData() {
    }

    override fun initData() {
        intent?.run {
            pointRecordId = getLongExtra("pointRecordId", 0)
        }
        fetchDetails()
    }

    /**
     * showDialog is passed as useDialog. Quiet refetches from onResume pass false.
     */
    private fun fetchDetails(showDialog: Boolean = true) {
        // On success the data is bound before the root is made visible, so the content appears
        // already filled.
        httpHelper?.request(
            apiService?.getPointDetails(pointRecordId),
            success = { data ->
                bindDetails(data.data)
                contentBinding().root.visibility = View.VISIBLE
            },
            useDialog = showDialog
        )
    }

    /**
     * Hidden until fetchDetails binds data, so the views are not shown with their layout defaults.
     */
    override fun initDialogContentView(view: View?, bundle: Bundle?) {
        showContentView()
        contentBinding().root.visibility = View.INVISIBLE
    }


    override fun onResume() {
        super.onResume()
        // The first resume only clears firstLoad. Later ones refetch without a dialog and enqueue
        // the fetched medals under the tag "medal_dialog".
        if (!firstLoad) {
            fetchDetails(false)
            MedalDialogManager.fetchMedals(httpHelper, apiService) {
                MedalDialogManager.enqueueMedals(it, supportFragmentManager, "medal_dialog")
            }
        }
        firstLoad = false
    }
}
