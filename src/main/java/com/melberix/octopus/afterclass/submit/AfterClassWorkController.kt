/*
 * Hosts one of two embedded coding tools, mode 1 (Kitten) or mode 2 (Python), in the activity's
 * container and drives saving and committing their work. switchMode picks the tool and removes old
 * fragments. submitContent then attaches a matching fragment or feeds the existing one, while
 * isReady and checkReady gate saves. saveWork and commitWithDialog both go through dispatchSave,
 * which asks the active fragment for a saved record; commitWork then posts a commit request, and
 * retrySave re-enters dispatchSave using the shared retryCount. An optional IntervalPoller
 * triggers auto-saves that never retry.
 */
package com.melberix.octopus.afterclass.submit

import android.content.Intent
import android.text.TextUtils
import app.dialog.DialogManager
import com.melberix.octopus.R
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.request.AfterClassWorkCommitRequest
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.kitten.ui.KittenFragment
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import com.melberix.octopus.utils.ResourceUtils

/**
 * 课后练习作品控制
 * kittenX 和 pythonX
 */
class AfterClassWorkController(private var activity: AfterClassActivity?) {

    /**
     * Counts retries after the first attempt. With 3, a save that keeps failing runs dispatchSave
     * four times: retryCount goes 0→1→2→3, then 3 >= 3 calls back false.
     */
    private val maxRetries = 3
    /**
     * Shared by every save in flight. Non-auto saveWork and commitWithDialog reset it to 0;
     * auto-saves do not.
     */
    private var retryCount = 0
    private var toolsPopup: IntervalPoller? = null
    /**
     * Stays empty within this class, so attachFragment always passes an empty string as each
     * factory's first argument.
     */
    private var workId: String
    private var sourceId: String
    private var kittenFragment: KittenFragment? = null
    private var pythonFragment: PythonMobileFragment? = null
    // 1: Kitten, 2: Python
    private var mode = 0

    init {
        AppConfig
        workId = ""
        AppConfig
        sourceId = ""
    }


    /**
     * 切换模式
     */
    fun switchMode(data: Int) {
        // A request of 0, or of the current mode, skips teardown and the fragments survive. A
        // value of 0 still sets mode to 0, after which hasActiveFragment and isReady report false.
        if (data != 0
            && mode != data
        ) {
            pythonFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
            }
            // Both fields are cleared so the next submitContent finds no active fragment and
            // attaches a fresh one for the new mode.
            pythonFragment = null
            kittenFragment?.let {
                activity?.supportFragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
            }
            kittenFragment = null
        }
        mode = data
    }

    /**
     * 开启定时自动保存
     */
    fun showToolsDialog() {
        val popup = toolsPopup
        // The first call only creates the poller and registers the auto-save listener.
        // startPolling runs on a later call, once the poller already exists.
        if (popup == null) {
            val poller = IntervalPoller()
            toolsPopup = poller
            poller.addListener(object : IntervalPoller.TickListener {
                override fun onTick() {
                    // Auto-saves skip the loading dialog and do not retry, so a failed tick just
                    // reports false to an empty callback.
                    saveWork(needRetry = false, isAutoSave = true) { }
                }
            })
        } else {
            popup.startPolling()
        }
    }

    /**
     * 绑定kitten事件
     */
    fun bindKittenListener() {
        // Does nothing while kittenFragment is null, so it must run after the fragment is
        // assigned.
        kittenFragment?.setSaveWorkCompleteListener { _, id -> onKittenWorkId(id) }
    }

    /**
     * 绑定python事件
     */
    fun bindPythonListener() {
        pythonFragment?.setSaveListener { id -> onPythonWorkId(id) }
    }

    /**
     * 内容提交
     */
    fun submitContent(workId: String?, sourceId: String?, workContent: String) {
        // Without a fragment for the current mode, the call only attaches one and returns. workId
        // is passed as the factory's url, and the ids and content go to the new fragment's factory
        // instead of being pushed now.
        if (!hasActiveFragment()) {
            attachFragment(workId ?: "", sourceId, workContent)
            return
        }
        when (mode) {
            1 -> {
                when {
                    // A sourceId of "0" counts as absent and takes no priority. For example,
                    // sourceId "0" and workId "w1" in mode 1 call callJsFunction("w1", false).
                    // Mode 1 ignores workContent.
                    !TextUtils.isEmpty(sourceId) && sourceId != "0" ->
                        kittenFragment?.callJsString(sourceId)
                    !TextUtils.isEmpty(workId) ->
                        kittenFragment?.callJsFunction(workId, false)
                }
            }
            2 -> {
                when {
                    !TextUtils.isEmpty(sourceId) && sourceId != "0" ->
                        pythonFragment?.loadWork(sourceId ?: "")
                    !TextUtils.isEmpty(workId) ->
                        pythonFragment?.exportWork(workId ?: "", false)
                    // workContent is used only when neither sourceId nor workId applies.
                    !TextUtils.isEmpty(workContent) ->
                        pythonFragment?.setContent(content = workContent)
                }
            }
        }
    }

    /**
     * 检查编程工具是否可以提交
     */
    fun checkReady(callback: (Boolean) -> Unit) {
        // Reports false when there is no fragment or the tool is not loaded or running; otherwise
        // the fragment answers through the callback. In any mode other than 1 or 2, the callback
        // is never invoked.
        when (mode) {
            1 -> {
                val fragment = kittenFragment
                if (fragment == null) {
                    callback(false)
                    return
                }
                if (fragment.isPageLoaded()) {
                    fragment.addLoadListener(callback)
                } else {
                    callback(false)
                }
            }
            2 -> {
                val fragment = pythonFragment
                if (fragment == null) {
                    callback(false)
                    return
                }
                if (fragment.isRunning() == true) {
                    fragment.checkWorkModified(callback)
                } else {
                    callback(false)
                }
            }
        }
    }

    /**
     * && binds tighter than ||, so this reads as (mode 1 with a Kitten fragment) or (mode 2 with a
     * Python fragment).
     */
    fun hasActiveFragment() = mode == 1 && kittenFragment != null ||
        mode == 2 && pythonFragment != null

    /**
     * submitContent calls this only when hasActiveFragment is false. It assigns the field and adds
     * a new fragment without removing one already in the container.
     */
    fun attachFragment(url: String, sourceId: String?, workContent: String) {
        when (mode) {
            1 -> {
                kittenFragment = KittenFragment.newInstance(
                    this.workId,
                    url,
                    sourceId ?: "",
                    false
                )
                // Must follow the assignment, since bindKittenListener reads kittenFragment and
                // does nothing while it is null.
                bindKittenListener()
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(R.id.container_create, kittenFragment!!)
                    ?.commitAllowingStateLoss()
            }
            2 -> {
                pythonFragment = PythonMobileFragment.create(
                    this.workId,
                    url,
                    sourceId,
                    workContent
                )
                bindPythonListener()
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(R.id.container_create, pythonFragment!!)
                    ?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * 当前的 Python 编程工具
     */
    fun getPythonFragment(): PythonMobileFragment? = pythonFragment

    /**
     * 当前工具就绪
     */
    fun isReady() = when (mode) {
        1 -> kittenFragment?.isPageLoaded() ?: false
        2 -> pythonFragment?.isRunning() ?: false
        else -> false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the Kitten tool receives activity results; in mode 2 they are dropped.
        when (mode) {
            1 -> {
                kittenFragment?.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun release() {
        // Calls onDestroy on each fragment directly rather than removing it through a transaction,
        // then disposes the poller.
        kittenFragment?.onDestroy()
        kittenFragment = null
        pythonFragment?.onDestroy()
        pythonFragment = null
        toolsPopup?.dispose()
    }

    /**
     * @param needRetry 保存失败时是否重试
     * @param isAutoSave 自动保存（不显示加载弹窗）
     */
    fun saveWork(
        needRetry: Boolean = true,
        isAutoSave: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // When the tool is not ready, a toast is shown and the callback is never invoked, so
        // callers get no result.
        if (!isReady()) {
            activity?.showToast(ResourceUtils.getString(R.string.str_after_class_tools_init_tips))
            return
        }
        if (isAutoSave) {
            dispatchSave(false, needRetry) { success ->
                callback(success)
            }
        } else {
            val dialog = DialogManager.showLoadingDialog(
                activity,
                ResourceUtils.getString(R.string.str_afterclass_saving_work)
            )
            // Reset so each dialog-backed save gets the full retry budget. The dialog is dismissed
            // after the callback runs, whatever the outcome.
            retryCount = 0
            dispatchSave(false, needRetry) { success ->
                callback(success)
                dialog?.dismiss()
            }
        }
    }

    fun commitWithDialog(callback: (Boolean) -> Unit) {
        if (!isReady()) {
            activity?.showToast(ResourceUtils.getString(R.string.str_after_class_tools_init_tips))
            return
        }
        val dialog = DialogManager.showWaitingDialog(
            activity, ResourceUtils.getString(R.string.str_afterclass_commit_work)
        )
        retryCount = 0
        // User commits always allow retries and set isSubmitByUser to true, which is carried into
        // the commit request.
        dispatchSave(isSubmitByUser = true, needRetry = true) { success ->
            callback(success)
            dialog?.dismiss()
        }
    }

    private fun dispatchSave(isSubmitByUser: Boolean, needRetry: Boolean, callback: (Boolean) -> Unit) {
        when (mode) {
            1 -> {
                // In Kitten, an empty workId from the progress listener counts as a failed save
                // and goes to retrySave; otherwise the reported standId is committed.
                kittenFragment?.addProgressListener { workId, standId, progress ->
                    if (TextUtils.isEmpty(workId)) {
                        retrySave(needRetry, callback, isSubmitByUser)
                    } else {
                        commitWork(isSubmitByUser, standId) {
                            if (it) {
                                notifySuccess(callback)
                            } else {
                                retrySave(needRetry, callback, isSubmitByUser)
                            }
                        }
                    }
                }
            }
            2 -> {
                // The Python tool reports whether the work is saved, and only saved work is
                // committed with its standId; unsaved work goes to retrySave.
                pythonFragment?.queryWorkRecord { isSaved, standId, modifyed ->
                    if (isSaved) {
                        commitWork(isSubmitByUser, standId) {
                            if (it) {
                                notifySuccess(callback)
                            } else {
                                retrySave(needRetry, callback, isSubmitByUser)
                            }
                        }
                    } else {
                        retrySave(needRetry, callback, isSubmitByUser)
                    }
                }
            }
        }
    }

    private fun retrySave(
        needRetry: Boolean,
        callback: (Boolean) -> Unit,
        isSubmitByUser: Boolean
    ) {
        // With needRetry false, the first failure ends the save with false; otherwise failures
        // retry until retryCount reaches maxRetries.
        if (needRetry) {
            if (retryCount >= maxRetries) {
                callback(false)
            } else {
                retryCount++
                dispatchSave(isSubmitByUser, needRetry, callback)
            }
        } else {
            callback(false)
        }
    }

    private fun commitWork(
        isSubmitByUser: Boolean,
        standId: Long,
        callback: (Boolean) -> Unit
    ) {
        // Every request field is read from the activity's presenter. Missing values fall back to
        // an empty ide type and ids of 0.
        val response = activity?.mPresenter?.homeworkResp
        val ideType = response?.point?.ide_type
        val subjectId = activity?.mPresenter?.subjectId
        val pointId = activity?.mPresenter?.pointId
        val homeworkId = activity?.mPresenter?.homeworkDetails?.id?.toLong()

        // With no activity, the request is never sent and the callback never runs.
        activity?.let { activity ->
            activity.httpHelper?.request(
                activity.apiService?.commitHomework(
                    AfterClassWorkCommitRequest(
                        ideType ?: "",
                        standId,
                        if (homeworkId != null) homeworkId else 0,
                        isSubmitByUser,
                        if (pointId == null) 0 else Integer.parseInt(pointId),
                        if (subjectId == null) 0 else Integer.parseInt(subjectId)
                    )
                ),
                success = {
                    if (mode == 2) {
                        // In mode 2, success is reported only after the Python tool reloads its
                        // content from remote.
                        pythonFragment?.setContent(fromRemote = true) {
                            callback(true)
                        }
                    } else {
                        callback(true)
                    }
                },
                fail = { _, _, _ -> callback(false) },
                useDialog = true,
                hideToast = false,
                cancelable = false
            )
        }
    }

    private fun notifySuccess(callback: (Boolean) -> Unit) {
        if (mode == 2) {
            callback(true)
        } else {
            callback(true)
        }
    }

    private fun submitWork(data: String, callback: (Boolean) -> Unit = {}) {
    }

    /**
     * Ids from the tool's save listener go to submitWork. Any Throwable it raises is caught here,
     * so it does not propagate back into the fragment's listener.
     */
    private fun onKittenWorkId(id: String) {
        try {
            submitWork(id)
        } catch (_ : Throwable) {
        }
    }

    private fun onPythonWorkId(id: String) {
        try {
            submitWork(id)
        } catch (_ : Throwable) {
        }
    }
}
