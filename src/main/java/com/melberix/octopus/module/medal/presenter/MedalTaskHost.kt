/*
 * Declares the callbacks through which medal task logic drives its host screen, from loading and
 * messages to Style state, task tips and dialogs, and binding a Task with its Point.
 */
package com.melberix.octopus.module.medal.presenter

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.Task

interface MedalTaskHost {
    /**
     * Has a default body returning an empty string, so a host that shows no task descriptions need
     * not override it.
     */
    fun getTaskDescription(taskType: String): String = ""
    fun setLoading(loading: Boolean)
    fun showMessage(message: String)
    fun setStyle(state: Style)
    fun setBottomVisible(visible: Boolean)

    fun showTaskTip(taskType: String)
    fun showTaskDialog(taskType: String?)
    fun runInContext(block: (Context) -> Unit)
    fun bindMedalTask(task: Task?, point: Point?, childFragmentManager: FragmentManager, allTaskCompleted: Boolean = false)
}
