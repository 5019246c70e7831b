/*
 * Hosts one embedded editor fragment, kitten or python as selected by fragmentType, in the
 * activity's container and reports the student's work through IM messages and a commit request.
 * setFragmentType should run before creating a fragment or registering listeners, because those
 * methods branch on fragmentType and most do nothing for other values. Editor callbacks feed
 * sendWorkCollect, submitWork or reportWork, which may send IM messages and then call uploadWork
 * to post a WorkCommitRequest built from the presenter's class status. The two fragment references
 * are the shared state: creation sets them, and destroy or a type change clears them.
 */
package com.melberix.octopus.classroom.blackboard

import android.content.Intent
import android.text.TextUtils
import app.logging.LogManager
import com.melberix.im.IMMessageSender
import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.model.IMBaseMessage
import com.melberix.octopus.R
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.request.WorkCommitRequest
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.melberix.octopus.module.kitten.ui.KittenFragment
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import com.melberix.octopus.utils.ResourceUtils

/**
 * The activity is nullable, so fragment transactions and uploads become no-ops when it is absent.
 */
class WorkCollector(private val activity: ClassRoomActivity?) {
    private var kittenWorkId: String
    private var pythonWorkId: String

    /**
     * Both work ids start empty and are not reassigned here, so every fragment is created with an
     * empty work id.
     */
    init {
        AppConfig
        kittenWorkId = ""
        AppConfig
        pythonWorkId = ""
    }

    private var kittenFragment: KittenFragment? = null
    private var pythonFragment: PythonMobileFragment? = null
    /**
     * fragment type (1:kitten, 2:python)
     */
    private var fragmentType = 0

    /**
     * With sendCreateMsg true, a work-collect IM message is sent and its result handled: code 1
     * with imIndex 1 (a null message counts as 1) posts a success notice and uploads, code 2 posts
     * a failure notice and logs the error, and any other code does nothing. With false, only the
     * failure notice is sent and nothing is uploaded.
     */
    private fun sendWorkCollect(
        sendCreateMsg: Boolean,
        isCreateWork: Boolean,
        state: String,
        workId: Long
    ) {
        if (sendCreateMsg) {
            val ideType = activity?.mPresenter?.classStatus?.ide_type ?: ""
            IMMessageSender.sendWorkCollectMessage(ideType, state, workId.toString(), isCreateWork,
                callback = object : MessageSendCallback {
                    override fun messageSend(code: Int, message: IMBaseMessage<*>, error: String) {
                        if (code == 1 && (message?.imIndex ?: 1) == 1) {
                            IMMessageSender.sendSystemMessage(ResourceUtils.getString(R.string.im_collect_work_success))
                            // The upload is posted to the UI thread through the activity; with no
                            // activity it is skipped.
                            activity?.runOnUiThread { uploadWork(workId.toString()) }
                        }
                        if (code == 2) {
                            IMMessageSender.sendSystemMessage(ResourceUtils.getString(R.string.im_collect_work_fail))
                            LogManager.newEventBuilder()
                                .put("err_msg", error ?: "")
                                .submit("im_kitten_work_collect_error")
                        }
                    }
                })
        } else {
            IMMessageSender.sendSystemMessage(ResourceUtils.getString(R.string.im_collect_work_fail))
        }
    }

    /**
     * The upload reports true on both its success and error paths, so the callback gets false only
     * when the editor reported no saved work. If uploadWork returns early, the callback is not
     * invoked.
     */
    private fun submitWork(onWorkReadyCallback: (Boolean) -> Unit, success: Boolean, workId: String) {
        if (success) uploadWork(workId, onWorkReadyCallback) else onWorkReadyCallback(false)
    }

    /**
     * Without a created work, the status is "fail" when the third editor value is true and
     * "is_init" otherwise, sent with an empty id and no upload. With one, "success" is sent with
     * the id and the work is uploaded.
     */
    private fun reportWork(sendCreateMsg: Boolean, workId: String, uploadCacheFailed: Boolean) {
        if (!sendCreateMsg) {
            IMMessageSender.sendAutoWorkStatus(
                if (uploadCacheFailed) "fail" else "is_init",
                "",
                activity?.mPresenter?.classStatus?.ide_type ?: ""
            )
        } else {
            IMMessageSender.sendAutoWorkStatus(
                "success",
                workId,
                activity?.mPresenter?.classStatus?.ide_type ?: ""
            )
            uploadWork(workId)
        }
    }

    /**
     * The request needs the activity and its httpHelper, or the method returns without calling the
     * callback. The id is parsed with toLong: "123" becomes 123L, null becomes 0L, and non-numeric
     * text throws NumberFormatException.
     */
    private fun uploadWork(workId: String?, callback: (Boolean) -> Unit = {}) {
        if (activity == null || activity.httpHelper == null) return
        // Plain let rather than ?.let, so a null id still reaches the request as 0.
        workId.let {
            activity.httpHelper?.request(
                activity.apiService?.commitWork(
                    WorkCommitRequest(
                        activity.mPresenter?.classStatus?.ide_type ?: "",
                        it?.toLong() ?: 0L,
                        activity.mPresenter?.classStatus?.point_id ?: 0,
                        activity.mPresenter?.getClassId() ?: ""
                    )
                ), {
                    callback(true)
                }, { _, _, _ ->
                    callback(true)
                },
                useDialog = false
            )
        }
    }


    fun resume() {
        kittenFragment?.onResume()
        pythonFragment?.onResume()
    }

    /**
     * Fragments get onDestroy called directly and are then dropped; no fragment transaction
     * removes them here.
     */
    fun destroy() {
        kittenFragment?.onDestroy()
        kittenFragment = null
        pythonFragment?.onDestroy()
        pythonFragment = null
    }

    /**
     * For kitten an empty stop listener is registered; for python the content is set from the
     * remote source.
     */
    fun finishCurrent() {
        if (fragmentType == 1) kittenFragment?.addStopListener {}
        if (fragmentType == 2) pythonFragment?.setContent(fromRemote = true)
    }

    /**
     * Switching between two nonzero types removes both fragments from the manager and clears them.
     * Type 0 or the same type keeps them, yet fragmentType is still updated. Example: 2 then 0
     * keeps the python reference, but hasActiveFragment returns false.
     */
    fun setFragmentType(type: Int) {
        if (type != 0 && fragmentType != type) {
            if (pythonFragment != null) {
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .remove(pythonFragment!!)
                        .commitAllowingStateLoss()
                }
                pythonFragment = null
            }
            if (kittenFragment != null) {
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .remove(kittenFragment!!)
                        .commitAllowingStateLoss()
                }
                kittenFragment = null
            }
        }
        fragmentType = type
    }

    /**
     * The callback receives the editor's result together with the active type, 1 or 2.
     */
    fun registerCallback(callback: (Boolean, Int) -> Unit) {
        when (fragmentType) {
            1 -> {
                kittenFragment?.addBackListener {
                    callback(it, 1)
                }
            }
            2 -> {
                pythonFragment?.checkInstalled {
                    callback(it, 2)
                }
            }
        }
    }


    fun registerResultCallback(callback: (Boolean) -> Unit) {
        when (fragmentType) {
            1 -> {
                kittenFragment?.addFinishedListener {
                    callback(it)
                }
            }
            2 -> {
                pythonFragment?.checkReady {
                    callback(it)
                }
            }
        }

    }

    /**
     * Success is a non-empty file path for kitten and the first boolean for python. The caller's
     * callback fires right after the IM send starts, not after its result. Example: an empty path
     * gives "fail" and sendCreateMsg false, so only the failure notice is sent and callback(false)
     * follows.
     */
    fun createWork(isCreateWork: Boolean, callback: (Boolean) -> Unit) {
        when (fragmentType) {
            1 -> {
                kittenFragment?.addProgressListener { filePath, workId, result ->
                    val isSuccessful = !TextUtils.isEmpty(filePath)
                    val state = if (isSuccessful) "success" else "fail"
                    sendWorkCollect(!TextUtils.isEmpty(filePath), isCreateWork, state, workId)
                    callback(!TextUtils.isEmpty(filePath))

                }
            }
            2 -> {
                pythonFragment?.queryWorkRecord { filePath, workId, result ->
                    val state = if (filePath) "success" else "fail"
                    sendWorkCollect(filePath, isCreateWork, state, workId)
                    callback(filePath)
                }
            }
        }
    }


    /**
     * Each save on the kitten editor uploads the returned id; any exception, including a failed id
     * parse, is swallowed.
     */
    fun bindKittenCallback() {
        kittenFragment?.setSaveWorkCompleteListener { context, fileId ->
            try {
                uploadWork(fileId)
            } catch (e: Throwable) {
                // upload failures are ignored
            }
        }
    }

    /**
     * Same as the kitten binding, for python saves.
     */
    fun bindPythonCallback() {
        pythonFragment?.setSaveListener { fileID ->
            try {
                uploadWork(fileID)
            } catch (e: Throwable) {
                // upload failures are ignored
            }
        }
    }

    /**
     * With no editor type the check reports true at once.
     */
    fun checkWorkSaved(callback: (Boolean) -> Unit = {}) {
        when (fragmentType) {
            1 -> {
                kittenFragment?.addProgressListener { filePath, workId, result ->
                    submitWork(callback, !TextUtils.isEmpty(filePath), workId.toString())
                }
            }
            2 -> {
                pythonFragment?.queryWorkRecord { fileId, workId, success ->
                    submitWork(callback, fileId, workId.toString())
                }
            }
            else -> callback(true)
        }
    }

    /**
     * The third editor value is passed on as uploadCacheFailed.
     */
    fun bindUploadHandler() {
        when (fragmentType) {
            1 -> {
                kittenFragment?.addProgressListener { filePath, workId, result ->
                    reportWork(!TextUtils.isEmpty(filePath), workId.toString(), result)
                }
            }
            2 -> {
                pythonFragment?.queryWorkRecord { fileId, workId, success ->
                    reportWork(fileId, workId.toString(), success)
                }
            }
        }
    }

    /**
     * With no live fragment of the current type, the command is treated as a URL to open one (null
     * becomes empty). Otherwise it is forwarded to the editor with isSave.
     */
    fun sendWorkContent(command: String?, isSave: Boolean) {
        if (!hasActiveFragment()) {
            openFragment(command ?: "")
        } else {
            when (fragmentType) {
                1 -> kittenFragment?.callJsFunction(command, isSave)
                2 -> pythonFragment?.exportWork(command, isSave)
            }
        }
    }

    /**
     * Only the reference for the current type is checked.
     */
    fun hasActiveFragment() = when (fragmentType) {
        1 -> kittenFragment != null
        2 -> pythonFragment != null
        else -> false
    }

    /**
     * The new fragment's save listener is bound before it is added to container_create.
     * commitAllowingStateLoss lets the add proceed after the activity's state is saved, at the
     * cost of the change being lost on restore.
     */
    fun createFragment() {
        if (activity == null){
            return
        }
        when (fragmentType) {
            1 -> {
                kittenFragment = KittenFragment.newInstance(workId = kittenWorkId, isClassRoom = true, sourceType = 1)
                bindKittenCallback()
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .add(R.id.container_create, kittenFragment!!)
                        .commitAllowingStateLoss()
                }
            }
            2 -> {
                pythonFragment = PythonMobileFragment.create(workId = pythonWorkId)
                bindPythonCallback()
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .add(R.id.container_create, pythonFragment!!)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * There is no activity check here, so with a null activity the fragment is still created and
     * bound but never added.
     */
    fun openFragment(url: String) {
        when (fragmentType) {
            1 -> {
                kittenFragment = KittenFragment.newInstance(workId = kittenWorkId, bcmUrl = url, isClassRoom = true, sourceType = 1)
                bindKittenCallback()
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .add(R.id.container_create, kittenFragment!!)
                        .commitAllowingStateLoss()
                }
            }
            2 -> {
                pythonFragment = PythonMobileFragment.create(workId = pythonWorkId, cdnUrl = url)
                bindPythonCallback()
                activity?.supportFragmentManager?.let {
                    it.beginTransaction()
                        .add(R.id.container_create, pythonFragment!!)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    fun getFragmentType() = fragmentType

    fun checkStatus(callback: (Boolean) -> Unit) {
        when (fragmentType) {
            1 -> {
                kittenFragment?.addCloseListener(callback)
            }
            2 -> {
                pythonFragment?.notifyReady(callback)
            }
        }
    }

    /**
     * Readiness means page loaded for kitten and running for python; any other type is false.
     */
    fun isWorkReady() = when (fragmentType) {
        1 -> kittenFragment?.isPageLoaded() ?: false
        2 -> pythonFragment?.isRunning() ?: false
        else -> false
    }

    /**
     * Results are forwarded only to the kitten editor; python ignores them.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (fragmentType) {
            1 -> {
                kittenFragment?.handleActivityResult(requestCode, resultCode, data)
            }
            2 -> {
            }
        }
    }

    /**
     * Pause is forwarded to whichever fragments exist, regardless of fragmentType.
     */
    fun pause(){
        kittenFragment?.onPause()
        pythonFragment?.onPause()
    }
}
