/*
 * Shows a blocking prompt for a new app version. initData asks UpdateManager to check for updates
 * through a weakly held listener, and a successful result is posted to the main-thread handler,
 * which fills the dialog only when the reported version code exceeds 146. Tapping download passes
 * that same handler to UpdateManager.startDownload, and msg.what drives the screen: below 100 is
 * progress, 100 switches the button to install, and anything higher triggers up to five silent
 * retries before the failure state. The close button appears only for updates that are not forced,
 * the back key does nothing, and onDestroy drops the listener and cancels the download.
 */
package com.melberix.octopus.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.View
import cn.melberix.android.update.vo.UpdateResultVO
import com.blankj.utilcode.util.NetworkUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseActivity
import com.melberix.octopus.databinding.ActivityVersionUpdateBinding
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.ToastUtils
import com.melberix.octopus.utils.MelbeRixUpdateHelper.UpdateInfo
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import update.sdk.UpdateManager
import update.sdk.callback.UpdateCheckCallback as UpdateCallback
import java.lang.ref.WeakReference
import kotlin.math.roundToLong

/**
 * 版本更新强提醒
 */
class VersionUpdateActivity : BaseActivity<ActivityVersionUpdateBinding>() {

    /**
     * This stays null until a qualifying check result arrives, and while it is null every
     * "isForceUpdate == false" test is false, so the close button stays hidden.
     */
    private var updateInfo: UpdateInfo? = null
    /**
     * This is never reset, and manual retries do not reset it either, so after five automatic
     * restarts every later error message goes straight to the failure state.
     */
    private var retryCount = 0

    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when {
            // For example, msg.what 42 shows the downloading text followed by "42%" and keeps the
            // button disabled.
            msg.what < 100 -> updateProgress(msg.what)
            msg.what == 100 -> {
                updateProgress(100)
                showDownloadSuccess()
            }
            else -> if (retryCount < 5) {
                retryCount++
                startDownload(false)
            } else {
                showDownloadFailed()
            }
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        true
    }

    private var updateListener: UpdateCallback<UpdateResultVO>? = object : UpdateCallback<UpdateResultVO> {
        override fun onSuccess(info: UpdateResultVO) {
            // Result handling is posted to the main looper, so the view updates in
            // handleUpdateResult run on the main thread.
            handler.post { handleUpdateResult(info) }
        }

        override fun onFailure(errorCode: Int) {
            // A failed check closes the screen through dismiss, which also clears any pending
            // handler messages.
            dismiss()
        }
    }

    /**
     * needShowState is true only for the first start from the update button. Retries keep whatever
     * text is currently shown.
     */
    private fun startDownload(needShowState: Boolean) {
        if (needShowState) {
            showDownloadingState()
            updateProgress(0)
        }
        UpdateManager.startDownload(handler)
    }

    private fun pauseDownload() {
        UpdateManager.finishDownload()
    }

    private fun cancelAndFinish() {
        UpdateManager.cancelDownload()
        finish()
    }

    private fun showDownloadingState() {
        val needCloseBtn = updateInfo?.isForceUpdate == false
        // During a download, close cancels the download and finishes, instead of only dismissing.
        bindCloseButton(needCloseBtn, mBinding().ivClose) { onCloseClicked(it) }
        mBinding().ivDownload.isEnabled = false
        mBinding().ivDownload.text =
            ResourceUtils.getString(R.string.str_download_app_downloading)
    }

    private fun onCloseClicked(view: View) {

        cancelAndFinish()
    }

    private fun updateProgress(percent: Int) {
        mBinding().ivDownload.isEnabled = false
        mBinding().ivDownload.text =
            ResourceUtils.getString(R.string.str_download_app_downloading) + " " + percent + "%"
    }

    private fun bindCloseButton(show: Boolean, closeBtn: View?, listener: View.OnClickListener) {
        closeBtn?.run {
            // INVISIBLE keeps the button's layout space. The click listener is attached even when
            // the button is hidden.
            visibility = if (show) View.VISIBLE else View.INVISIBLE
            setOnClickListener(listener)
        }
    }

    private fun showDownloadFailed() {
        // This replaces the earlier listener, so from now on the same button starts a retry.
        mBinding().ivDownload.setOnClickListener { onRetryClicked(it) }
        mBinding().ivDownload.isEnabled = true
        mBinding().ivDownload.text =
            ResourceUtils.getString(R.string.str_download_app_fail)
    }

    private fun onRetryClicked(it: View?) {
        // Only connectivity is checked here. retryCount is not reset, so a manual retry that fails
        // again goes straight back to the failure state.
        if (NetworkUtils.isConnected()) {
            startDownload(false)
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.net_error))
        }
    }

    private fun showDownloadSuccess() {
        mBinding().ivDownload.setOnClickListener { onInstallClicked(it) }
        mBinding().ivDownload.isEnabled = true
        mBinding().ivDownload.text =
            ResourceUtils.getString(R.string.str_download_app_success)
    }

    private fun onInstallClicked(it: View?) {
        pauseDownload()
        // For a forced update the activity stays open after the install tap.
        if (updateInfo?.isForceUpdate == false) {
            finish()
        }
    }

    private fun showUpdateDialog() {
        // The posted check result can arrive after the activity is destroyed, so binding views is
        // skipped in that case.
        if (isDestroyed) {
            return
        }
        val needCloseBtn = updateInfo?.isForceUpdate == false
        bindCloseButton(needCloseBtn, mBinding().ivClose) { onDismissClicked(it) }
        mBinding().tvVersion.text =
            ResourceUtils.getString(R.string.update_find_new_version) + updateInfo?.versionName
        mBinding().tvDesc.movementMethod = ScrollingMovementMethod.getInstance()
        mBinding().tvDesc.text = updateInfo?.desc
        mBinding().ivDownload.setOnClickListener { onUpdateClicked(it) }
    }

    private fun onDismissClicked(it: View?) {
        dismiss()
    }

    private fun onUpdateClicked(it: View?) {
        startDownload(true)
        ClickEventTracker.trackClick(AnalyticsKeys.versionUpdateClick())
    }

    private fun handleUpdateResult(info: UpdateResultVO) {
        // Results with a version code of 146 or lower are ignored, and the dialog stays unfilled.
        // Otherwise the update is forced when the flag is set or the minimum version exceeds 146.
        // For example, a minimum version of 147 forces it even when isForceUpdate is false.
        if (info.getVersionCode() > 146) {
            updateInfo = UpdateInfo(
                info.isForceUpdate || 146 < info.getMinVersion(),
                info.getPkgSize().roundToLong(),
                info.getNewVersion(),
                info.getUpdateDesc())
            showUpdateDialog()
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_version_update

    override fun initData() {
        updateListener?.run {
            // UpdateManager only gets the weak wrapper. After onDestroy nulls updateListener, the
            // listener can be collected and any late callback is dropped.
            UpdateManager.checkUpdate(WeakUpdateListener(this))
        }
        mBinding().ivClose?.setOnClickListener { onCloseIconClicked(it) }
    }

    private fun onCloseIconClicked(it: View?) {
        dismiss()
    }

    override fun refreshPageData() {}

    override fun initView(root: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the only strong reference lets WeakUpdateListener lose its target.
        updateListener = null
        UpdateManager.cancelDownload()
    }

    //关闭更新浮标窗
    fun dismiss() {
        // Removing all messages stops any pending progress or retry handling from running after
        // finish.
        handler.removeCallbacksAndMessages(null)
        finish()
    }

    // the back key is ignored here
    override fun onBackPressed() {
    }

    /**
     * Forwards each callback to the wrapped listener if it is still reachable, and otherwise
     * ignores the callback.
     */
    private class WeakUpdateListener<T>(listener: UpdateCallback<T>) : UpdateCallback<T> {
        private val listenerRef = WeakReference(listener)

        override fun onSuccess(t: T) {
            listenerRef.get()?.onSuccess(t)
        }

        override fun onFailure(errorCode: Int) {
            listenerRef.get()?.onFailure(errorCode)
        }
    }

}
