/*
 * Drives the homework screen for one subject and point: it fetches the task list, picks which task
 * to open, fetches that task's details and gates forward moves on each task's lock flag.
 * setSubjectAndPoint must run before loadHomeworkList, since both requests send those ids.
 * homeworkResp, filled by the list request, is the state that canNavigateTo, loadHomeworkDetails
 * and moveToNextTask read; until it is set they return false or do nothing.
 */
package com.melberix.octopus.afterclass.homework

import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.AfterClassHomepageDetails
import com.melberix.octopus.model.resp.AfterClassHomepageResp
import com.melberix.octopus.utils.ResourceUtils

/**
 *
 * 类的介绍：作业 Presenter
 *
 */
class AfterClassHomeworkPresenter : BasePresenter<AfterClassHomeworkPresenter.AfterClassHomeworkView>() {

    /**
     * Set only by a successful list request; null until then.
     */
    var homeworkResp: AfterClassHomepageResp? = null
        private set
    var homeworkDetails: AfterClassHomepageDetails? = null
        private set

    var subjectId: String = ""
        private set
    var pointId: String = ""
        private set
    fun setSubjectAndPoint(subject_id: String, point_id: String) {
        this.subjectId = subject_id
        this.pointId = point_id
    }

    /**
     * -1 means no task has been opened yet, which makes loadHomeworkList pick the default task.
     */
    private var currentPosition = -1

    /**
     * Allows a move only up to the task just before the first locked one; anything further gets an
     * error toast and false.
     */
    fun canNavigateTo(position: Int, isLastTask: Boolean = false): Boolean {
        val resp = homeworkResp ?: return false
        // 关卡可解锁的最大索引
        val firstLockIndex = resp.homeworks?.indexOfFirst { it.isIs_lock } ?: 0
        // Example: five tasks with the first lock at index 3 give lastPosition 2; no lock gives
        // size - 1; a null list gives -1, so every non-negative position is refused.
        val lastPosition = if (firstLockIndex == -1) (homeworkResp?.homeworks?.size ?: 0) - 1 else firstLockIndex - 1

        return when {
            position > lastPosition -> {
                view?.showToast(ResourceUtils.getString(R.string.str_after_class_next_task_err_tips))
                false
            }
            // Landing on the last reachable task is allowed; the finished toast shows only when
            // that task is also the final one in the list.
            isLastTask && (position == lastPosition) -> {
                if (lastPosition == (homeworkResp?.homeworks?.size ?: 0) - 1) {
                    view?.showToast(ResourceUtils.getString(R.string.str_after_class_task_over))
                }
                true
            }
            else -> true
        }
    }

    fun loadHomeworkDetails(position: Int) {
        val resp = homeworkResp ?: return

        // Stored before the bounds check, so a later list reload tries this position again even if
        // it held no task.
        currentPosition = position
        val homework = resp.homeworks?.getOrNull(position) ?: return

        helper?.request(
            model?.getHomeworkDetails(homework.id.toString(), subjectId, pointId),
            {
                homeworkDetails = it.data
                view?.onHomeworksMainDetailsSuccess(
                    details = it.data,
                    homework = homework,
                    position = position
                )
            },
            fail = { _, _, _ ->
                view?.onShowFailView()
            }
        )
    }

    fun loadHomeworkList(isInit: Boolean = false) {
        helper?.request(
            model?.getHomeworks(subjectId, pointId),
            {
                val data = it.data
                if (data != null) {
                    homeworkResp = data
                    // 第一次进来选择展示的关卡，后面进来都是根据当前正在做的关卡展示
                    val position = if (isInit || currentPosition == -1) {
                        // 默认选中最后一个未锁的关卡
                        val firstLockIndex = data.homeworks?.indexOfFirst { homework -> homework.isIs_lock } ?: 0
                        // Same rule as canNavigateTo: the last task before the first locked one,
                        // e.g. index 2 when index 3 is the first lock.
                        if (firstLockIndex == -1) (data.homeworks?.size ?: 0) - 1 else firstLockIndex - 1
                    } else {
                        currentPosition
                    }
                    // No reachable task (empty list, or the first task already locked): nothing
                    // to open, only the loading dialog from the screen start is closed.
                    val currentModel = data.homeworks?.getOrNull(position)
                    if (currentModel == null) {
                        view?.getActivityInstance()?.stopDialog()
                        return@request
                    }
                    view?.onHomeworksMainSuccess(
                        resp = it.data,
                        position = position,
                        homework = currentModel
                    )
                    // The view gets the list first; this chained request then fetches the chosen
                    // task's details.
                    loadHomeworkDetails(position)
                }
            },
            fail = { _, _, _ ->
                view?.onShowFailView()
            },
            useDialog = false
        )
    }

    fun moveToNextTask(position: Int) {
        val resp = homeworkResp ?: return

        // Past the end, the target is clamped to the final index and flagged as last, so
        // canNavigateTo can show the finished toast instead of an error. Example: four tasks and
        // position 3 give nextPosition 3 with isLastPosition true.
        var nextPosition = position + 1
        var isLastPosition = true
        if (nextPosition >= (resp.homeworks?.size ?: 0)) {
            nextPosition = (homeworkResp?.homeworks?.size ?: 0) - 1
        } else {
            isLastPosition = false
        }

        if (canNavigateTo(nextPosition, isLastTask = isLastPosition)) {
            view?.switchToNextTask(nextPosition)
        }
    }

    interface AfterClassHomeworkView : BaseView {
        fun switchToNextTask(position: Int)
        fun onHomeworksMainSuccess(
            resp: AfterClassHomepageResp,
            position: Int?,
            homework: AfterClassHomepageResp.HomeworksBean
        )

        fun onHomeworksMainDetailsSuccess(
            details: AfterClassHomepageDetails,
            homework: AfterClassHomepageResp.HomeworksBean,
            position: Int
        )

        fun onShowFailView()
    }

}
