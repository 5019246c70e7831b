/*
 * Maps a Task to the icons, titles, target screen and medal details used to display and open it.
 * create builds the object and bindTask fills it: the task type picks one of four icon and
 * Activity sets, and a MedalData is built only when the task has a medal.
 */
package com.melberix.octopus.module.medal.presenter

import android.app.Activity
import com.melberix.octopus.R
import com.melberix.octopus.model.resp.Task
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.medal.ui.MedalPreviewTaskActivity
import com.melberix.octopus.module.medal.ui.MedalReviewTaskActivity
import com.melberix.octopus.module.medal.ui.MedalTowerTaskActivity
import kotlin.properties.Delegates

class MedalTask private constructor() {

    /**
     * Delegates.notNull throws IllegalStateException if this is read before bindTask assigned it.
     */
    var taskLockIcon by Delegates.notNull<Int>()

    var taskIcon by Delegates.notNull<Int>()

    var taskLockTitle = ""
        private set

    var taskName = ""
        private set

    var medalData: MedalData? = null
        private set

    /**
     * Stays uninitialized for a task type outside the four handled cases, so reading it then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var taskActivity: Class<out Activity>

    companion object {

        fun create(task: Task): MedalTask {
            val medalTask = MedalTask()
            medalTask.bindTask(task)
            return medalTask
        }
    }

    private fun bindTask(task: Task) {
        taskLockTitle = AppResources.appResources.getString(R.string.medal_lock_title, task.name)
        taskName = task.name
        // Unknown types match no branch and leave taskIcon, taskLockIcon and taskActivity unset;
        // the homework type opens AfterClassActivity rather than a medal screen.
        when (task.type) {
            "AFTER_CLASS" -> bindReviewTask()
            "BEFORE_CLASS" -> bindPreviewTask()
            "AFTER_CLASS_TOB" -> bindTowerTask()
            "AFTER_CLASS_HOMEWORK" -> bindHomeworkTask()
        }
        // medalData stays null when the task has no medal.
        medalData = task.medal?.let { MedalData.create(it) }
    }

    private fun bindHomeworkTask() {
        taskIcon = R.drawable.ic_task_homework
        taskLockIcon = R.drawable.ic_task_lock_homework
        taskActivity=AfterClassActivity::class.java
    }

    private fun bindPreviewTask() {
        taskIcon = R.drawable.ic_task_preview
        taskLockIcon = R.drawable.ic_task_lock_preview
        taskActivity = MedalPreviewTaskActivity::class.java
    }

    private fun bindReviewTask() {
        taskIcon = R.drawable.ic_task_review
        taskLockIcon = R.drawable.ic_task_lock_review
        taskActivity = MedalReviewTaskActivity::class.java
    }

    private fun bindTowerTask() {
        taskIcon = R.drawable.ic_task_tower
        taskLockIcon = R.drawable.ic_task_lock_tower
        taskActivity = MedalTowerTaskActivity::class.java
    }


}
