/*
 * Checks for app updates and downloads them through UpdateManager, while driving a ReusableDialog
 * through downloading, failed and success states. Download progress arrives as Message objects on
 * a main-looper Handler. A what value below 100 is a percentage, exactly 100 means the download
 * finished, and anything higher means it failed. Each state rewrites the ivDownload button's text,
 * enabled flag and click handler. One lazily created instance initializes the SDK with the
 * application context on first access, and dismissDialog drops pending messages and the activity
 * reference.
 */
package com.melberix.octopus.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import cn.melberix.android.update.vo.UpdateResultVO
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.R
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.utils.ResourceUtils.getString
import com.melberix.octopus.view.ReusableDialog
import update.sdk.UpdateManager
import update.sdk.callback.UpdateCheckCallback

class MelbeRixUpdateHelper private constructor() {
    private var updateListener: UpdateCallback? = null
    private var activity: Activity? = null
    /**
     * Read by showDownloadingState and onInstallClick. Because it is lateinit, reading it before
     * assignment throws.
     */
    private lateinit var updateInfo: UpdateInfo
    /**
     * Using the main looper means handleMessage and the view updates it makes run on the main
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg -> handleMessage(msg) })
    /**
     * Every dialog update goes through a safe call, so while this is null the state changes are
     * skipped.
     */
    private var dialog: ReusableDialog? = null

    /**
     * 开始下载 ApK
     */
    private fun startDownload(progress0: Boolean) {
        // The first download passes true to show "0%" right away. A retry passes false, so the
        // plain downloading text stays until the first progress message.
        showDownloadingState()
        if (progress0) {
            updateProgress(0)
        }
        // The handler is passed to UpdateManager, and the messages it receives are routed to
        // handleMessage.
        UpdateManager.startDownload(handler)
    }

    /**
     * 停止APK下载
     */
    private fun stopDownload() {
        UpdateManager.finishDownload()
    }

    /**
     * 取消下载New
     */
    private fun cancelUpdate() {
        UpdateManager.cancelDownload()
        // Dismissing also clears queued progress messages, so a cancelled download stops updating
        // the dialog.
        dismissDialog()
    }

    /***
     * 展示弹框下载中的状态
     */
    private fun showDownloadingState() {
        dialog?.run {
            // 下载中，若不是强制升级，需要显示  X 按钮供用户主动结束升级
            bindCloseButton(!updateInfo.isForceUpdate, getView(R.id.iv_close), ::onCloseClick)
            // The button stays disabled while downloading, so taps cannot start a second download.
            getView<View>(R.id.ivDownload).isEnabled = false
            setText(R.id.ivDownload, getString(R.string.str_download_app_downloading))
        }
    }

    /**
     * 关闭弹窗 -> 点击取消按钮
     */
    private fun onCloseClick(view: View) {
        cancelUpdate()
    }

    private fun updateProgress(progress: Int) {
        dialog?.run {
            // This return exits updateProgress when the dialog has no content view yet.
            if (getContentView() == null) {
                return
            }
            getView<View>(R.id.ivDownload).isEnabled = false
            setText(
                R.id.ivDownload, "${getString(R.string.str_download_app_downloading)} ${progress}%"
            )
        }
    }

    /**
     * 绑定 X 关闭按钮的显示和点击事件
     */
    private fun bindCloseButton(show: Boolean, closeView: View?, onClick: View.OnClickListener) {
        closeView?.apply {
            // INVISIBLE keeps the button's layout space. The click listener is attached even when
            // the button is hidden.
            visibility = if (show) View.VISIBLE else View.INVISIBLE
            setOnClickListener(onClick)
        }
    }

    /**
     *  下载失败 -> 显示重新下载状态
     */
    private fun showDownloadFailed() {
        dialog?.run {
            // The button is rebound to retry, replacing whatever handler it had before.
            getView<View>(R.id.ivDownload).setOnClickListener(::onRetryClick)
            getView<View>(R.id.ivDownload).isEnabled = true
            setText(R.id.ivDownload, getString(R.string.str_download_app_fail))
        }
    }

    /**
     *  下载失败重新下载点击事件
     */
    private fun onRetryClick(view: View) {
        // The download restarts only when the network is connected. Otherwise a toast is shown and
        // the button stays enabled for another tap.
        if (NetworkUtils.isConnected()) {
            startDownload(false)
        } else {
            ToastUtils.showToast(getString(R.string.net_error))
        }

    }

    /**
     * 下载成功 -> 显示立即安装状态
     */
    private fun showDownloadSuccess() {
        dialog?.run {
            // The button is rebound to install, replacing the earlier handler.
            getView<View>(R.id.ivDownload).setOnClickListener(::onInstallClick)
            getView<View>(R.id.ivDownload).isEnabled = true
            setText(R.id.ivDownload, getString(R.string.str_download_app_success))
        }
    }

    /**
     * 下载成功 -> 立即安装点击事件
     */
    private fun onInstallClick(view: View) {
        stopDownload()
        //非强制升级才执行【关闭弹窗】操作，强制升级必须跳到系统安装界面
        if (!updateInfo.isForceUpdate) {
            dismissDialog()
        }
    }

    /**
     * 是否有更新回调
     */
    interface UpdateCallback {
        fun onCheckResult(hasNewVersion: Boolean)
    }

    /**
     * 是否有新版本
     */
    fun checkUpdate(updateListener: UpdateCallback?) {
        // A null listener returns early without starting a check.
        if (updateListener == null) return
        this.updateListener = updateListener
        UpdateManager.checkUpdate(object : UpdateCheckCallback<UpdateResultVO> {
            override fun onFailure(code: Int) {
                // A failed check is reported as no new version. The listener is then cleared so it
                // gets exactly one result.
                this@MelbeRixUpdateHelper.updateListener?.onCheckResult(false)
                this@MelbeRixUpdateHelper.updateListener = null
            }

            override fun onSuccess(vo: UpdateResultVO) {
                // A new version is reported only when the returned version code is greater than
                // 146.
                this@MelbeRixUpdateHelper.updateListener?.onCheckResult(vo.getVersionCode() > 146)
                this@MelbeRixUpdateHelper.updateListener = null
            }
        })
    }

    /**
     * 关闭弹窗
     */
    fun dismissDialog() {
        dialog?.apply {
            dismiss()
        }
        // Passing null removes every pending callback and message, so late progress updates are
        // not processed after dismissal.
        handler.removeCallbacksAndMessages(null)
        activity = null
    }

    private fun handleMessage(msg: Message): Boolean {
        when {
            // For example, what 42 shows "42%", 100 shows "100%" and then the success state, and
            // 101 shows the failure state.
            msg.what < 100 -> updateProgress((msg.what))
            msg.what == 100 -> {
                updateProgress(100)
                showDownloadSuccess()
            }
            else -> showDownloadFailed()
        }
        // Returning true marks the message as handled.
        return true
    }

    /**
     * 升级sdk初始化
     */
    fun initUpdateSdk(context: Context) {
        // The user id is read once, here, when the SDK is initialized.
        UpdateManager.Builder(context)
            .setDebug(false)
            .setUserId(AccountManager.userId.toString())
            .setEnvironment(1)
            .setProductCode("YOUR_PRODUCT_CODE")
            .setBaseUrl(AppConfig.baseUrl)
            .init()

    }

    companion object {
        /**
         * The SYNCHRONIZED lazy builds the helper and initializes the SDK exactly once, on first
         * access from any thread.
         */
        val instance: MelbeRixUpdateHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED, UpdateHelperFactory)
    }

    /***
     *  升级信息
     */
    class UpdateInfo(
    /**升级时是否强制更新**/
    val isForceUpdate: Boolean,
    private val fileSize: Long,
    /**版本名称**/
    val versionName: String,
    /**升级描述**/
    val desc: String
    )

    /**
     * Implementing the function type lets this object be handed directly to lazy as its
     * initializer.
     */
    private object UpdateHelperFactory : () -> MelbeRixUpdateHelper {
        override fun invoke(): MelbeRixUpdateHelper {
            val fileUpdateHelper = MelbeRixUpdateHelper()
            val application = Utils.getApp()
            fileUpdateHelper.initUpdateSdk(application)
            return fileUpdateHelper
        }
    }

}
