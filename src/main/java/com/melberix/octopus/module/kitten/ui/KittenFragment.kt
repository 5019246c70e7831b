package com.melberix.octopus.module.kitten.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import app.logging.LogManager
import app.rx.NetworkPinger
import cn.melberix.android.account.MelbeRixAccount
import com.blankj.utilcode.util.ScreenUtils
import com.melberix.im.helper.MediaCache
import com.melberix.im.helper.VoiceRecorder2
import com.melberix.kittenweb.BridgeHandler
import com.melberix.kittenweb.FileChooserChromeClient
import com.melberix.kittenweb.PairCallback
import com.melberix.kittenweb.ProgressResponder
import com.melberix.kittenweb.ResultResponder
import com.melberix.kittenweb.WebConfig
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseMVPFragment
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.FragmentKittenBinding
import com.melberix.octopus.audio.KittenAudioPlayer
import com.melberix.octopus.feature.dialog.presenter.PlaceholderDialog
import com.melberix.octopus.module.kitten.camera.KittenCameraStream
import com.melberix.octopus.utils.ImageSaver
import com.melberix.octopus.utils.KeyboardHeightListener
import com.melberix.octopus.utils.KeyboardPopup
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler
import java.io.File
import java.net.URL
import java.util.Timer
import java.util.TimerTask

class KittenFragment : BaseMVPFragment<FragmentKittenBinding, PlaceholderDialog>(), BaseView {

    override fun getLayoutId(): Int {
        return R.layout.fragment_kitten
    }

    private var saveWorkListener: PairCallback? = null

    private var chromeClient: FileChooserChromeClient? = null

    // 用来监测键盘的弹起和收起
    private var orientationHelper: KeyboardPopup? = null

    private var audioCallback: CompletionHandler<String?>? = null

    private var volumeCallback: CompletionHandler<String?>? = null

    private var classRoom = false

    private var timer :Timer? = null

    private var pageUrl = ""

    private var bcmUrl = ""

    private var workId = ""

    private var sourceType = -1

    // 30s 超时监测这请求
    private val loadTimeoutTask = object : TimerTask(){
        // Runs once on the Timer thread, 30 s after bind. It only reports the timeout and does not
        // retry. Every Throwable is caught so the event cannot escape on the timer thread.
        override fun run() {
            try{
                if(mBinding().webView.isLoaded()) return
                // Same URL fallback as buildPageUrl, so the pinged host matches the loaded page.
                val url = if(pageUrl.isEmpty()) WebConfig.getUrl() else pageUrl
                val host = URL(url).host
                val pingResult = NetworkPinger.pingHost(host)
                LogManager.newEventBuilder().put("describe", "kitten超过30秒未加载成功")
                    .put("url", url)
                    .put("ping", pingResult ?: "")
                    .put("is_classroom", classRoom.toString())
                    .submit("kitten_load_timeout")
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }

    // 音频相关回调接口
    private val audioListener: ProgressResponder<String?> =
        object : ProgressResponder<String?> {
            override fun respond(
                handler: CompletionHandler<String?>?,
                max: Int
            ) {
                // The handler is kept so that sendAudio can answer the same request when recording
                // stops.
                audioCallback = handler
                VoiceRecorder2.getInstance().startWavRecord(MediaCache.getFilesSubDir("/kitten/audio"), max)
            }

            override fun cancel() {
                VoiceRecorder2.getInstance().stopRecord { file: File ->
                    sendAudio(
                        file
                    )
                }
            }

            private fun sendAudio(file: File) {
                if (mBinding().webView != null) {
                    try {
                        val base64String: String = VoiceRecorder2.getInstance().encodeBase64(file.absolutePath)
                        // An empty encoding is reported as a failure with an empty payload.
                        if (!TextUtils.isEmpty(base64String)) {
                            val result = "data:audio/wav;base64,$base64String"
                            mBinding().webView.sendAudioResult(
                                audioCallback,
                                result,
                                true
                            )
                        } else {
                            mBinding().webView.sendAudioResult(
                                audioCallback,
                                "",
                                false
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mBinding().webView.sendAudioResult(
                            audioCallback,
                            "",
                            false
                        )
                    }
                }
            }
        }

    // 音量获取回调接口
    private val volumeListener: ResultResponder<String?> =
        object : ResultResponder<String?> {
            override fun respond(handler: CompletionHandler<String?>?) {
                // Volume values are sent as progress on this handler many times. Only cancel
                // completes it.
                volumeCallback = handler
                val activity: Activity? = currentActivity()
                VoiceRecorder2.getInstance().startMediaRecord(activity) { value ->
                    try {
                        val `object` = JSONObject()
                        `object`.put("vol", value)
                        `object`.put("status", "success")
                        volumeCallback?.setProgressData(`object`.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun cancel() {
                if (volumeCallback != null) {
                    volumeCallback!!.complete()
                    volumeCallback = null
                }
                // The recorder is released even when no handler was stored.
                VoiceRecorder2.getInstance().releaseRecorder(true)
            }
        }

    // 图片下载回调接口
    private val downloadHandler: BridgeHandler = BridgeHandler { value: String?, handler: CompletionHandler<String?> ->
        saveImageToGallery(
            value,
            handler
        )
    }

    // 键盘的监听
    private val keyboardHeightListener =
        KeyboardHeightListener { height: Int, heightWithoutScreen: Int ->
            onKeyboardHeightChanged(height, heightWithoutScreen)
        }

    override fun generatePresenter(): PlaceholderDialog = PlaceholderDialog()

    override fun runOnUiThread(runner: Runnable) {
        activity?.runOnUiThread(runner)
    }

    override fun getActivityInstance(): RootActivity<*> = activity as RootActivity<*>

    override fun loadData() {
    }

    override fun loadData2() {
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // The defaults match those of newInstance, so a missing argument behaves like an unset
        // one.
        pageUrl = arguments?.getString("url", "") ?: ""
        bcmUrl = arguments?.getString("bcmUrl", "") ?: ""
        workId = arguments?.getString("workId", "") ?: ""
        sourceType = arguments?.getInt("sourceType", -1) ?: -1
        classRoom = arguments?.getBoolean("isClassRoom", false) ?: false
        initWebView()
        orientationHelper = KeyboardPopup(currentActivity())
        // Scheduled after initWebView has started the load. onDestroy cancels it.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() = loadTimeoutTask.run()
        }, 30000)
    }

    override fun onResume() {
        super.onResume()
        mBinding().webView.onResume()
        // The keyboard listener is attached only while resumed.
        this.orientationHelper?.setListener(keyboardHeightListener)
    }

    override fun onPause() {
        super.onPause()
        mBinding().webView.onPause()
        this.orientationHelper?.setListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        orientationHelper?.release()
        mBinding().webView.destroy()
    }

    fun addProgressListener(l: (String, Long, Boolean) -> Unit) {
        mBinding().webView.kittenBridge.saveWorkToSend(l)
    }

    fun addLoadListener(l: (Boolean) -> Unit) {
        mBinding().webView.setStateListener(l)
    }

    fun isPageLoaded(): Boolean {
        return mBinding().webView.isLoaded()
    }

    fun callJsString(method: String?) {
        method?.let {
            if (!TextUtils.isEmpty(it)) mBinding().webView.kittenBridge.loadProductByWorkId(it)
        }
    }

    fun callJsFunction(method: String?, isFinal: Boolean) {
        method?.let {
            if (!TextUtils.isEmpty(it)) mBinding().webView.kittenBridge.loadProductByUrl(it, isFinal, null)
        }
    }

    fun addFinishedListener(l: (Boolean) -> Unit) {
        mBinding().webView.kittenBridge.getProjectLoadState(l)
    }

    fun addCloseListener(c: (Boolean) -> Unit) {
        mBinding().webView.setStateListener(c)
    }

    fun addBackListener(l: (Boolean) -> Unit) {
        mBinding().webView.kittenBridge.interceptBack(l)
    }

    fun addStopListener(l: (Boolean) -> Unit) {
        mBinding().webView.kittenBridge.stopCurrentProject { l(it) }
    }

    /**
     * 等 kitten 就绪后执行
     */
    fun runWhenReady(l: () -> Unit) {
        mBinding().webView.whenLoaded {
            l()
        }
    }

    // 返回web页面应该加载的地址
    private fun buildPageUrl(): String {

        // The URL is rebuilt as scheme, host, optional port and path. The query is appended
        // unchanged, and then flags are added. For a source of path?x=1#top, when not in debug and
        // not in a classroom, the result is path?x=1&in_classroom=true#top.
        val source = if(pageUrl.isEmpty()) WebConfig.getUrl() else this.pageUrl
        return try{
            val uri = URL(source)
            val host = uri.protocol + "://"+ uri.host +(if(uri.port == -1)"" else ":${uri.port}") + uri.path
            val param = uri.query ?: ""
            // The fragment runs from the first '#' in the raw string. It is appended last so that
            // added flags come before it.
            val hashTag = if(source.contains("#")){ source.substring(source.indexOf("#")) }else{ "" }
            val paramList = mutableMapOf<String,String>()
            param.split("&").forEach { item ->
                if(item.contains("=")){
                    val subList = item.split("=")
                    // An item such as a=b=c splits into three parts and is skipped, so its key is
                    // not treated as present. For duplicate keys the last one wins.
                    if(subList.size == 2) paramList[subList[0]] = subList[1]
                }
            }
            val requestUrl = StringBuilder(host)

            if(param.isNotEmpty()){ requestUrl.append("?$param") }

            /**
             * 增加 in_classroom 参数
             */
            if(!paramList.containsKey("in_classroom")){
                if(requestUrl.contains("?")) requestUrl.append("&in_classroom=true")
                else requestUrl.append("?in_classroom=true")
            }

            if(AppConfig.isDebug() && !paramList.containsKey("eruda")){
                if(requestUrl.contains("?")) requestUrl.append("&eruda=true")
                else requestUrl.append("?eruda=true")
            }

            if(classRoom && !paramList.containsKey("having_class")){
                if(requestUrl.contains("?")) requestUrl.append("&having_class=true")
                else requestUrl.append("?having_class=true")
            }

            requestUrl.append(hashTag)
            return requestUrl.toString()
        }catch (e:Throwable){
            // Any parse failure loads the source exactly as given, with no flags added.
            return source
        }
    }

    private fun initWebView() {
        mBinding().webView.setBcmUrl(bcmUrl)
        mBinding().webView.setWorkId(workId)
        mBinding().webView.setForceMode(sourceType)
        AppLogger.error("kitten打开了："+buildPageUrl())
        mBinding().webView.openWork(buildPageUrl(), MelbeRixAccount.getAccountToken(), AppConfig.cookieKey)
        mBinding().webView.setRecordingController(audioListener)
        mBinding().webView.setVolumeController(volumeListener)
        mBinding().webView.setDownloadController(downloadHandler)
        chromeClient = FileChooserChromeClient(currentActivity());
        mBinding().webView.setWebChromeClient(chromeClient)
        // Posted so that it runs after onBindView has created orientationHelper, which happens
        // after initWebView returns.
        mBinding().webView.post {
            run {
                orientationHelper?.show()
            }
        }
        mBinding().webView.setAudioPlayer(KittenAudioPlayer())
        val cameraContainer = mBinding().kittenCameraContainer
        mBinding().webView.setVideoServer(KittenCameraStream.create(cameraContainer))
        // The listener field is read only when the page is ready. A listener set before then is
        // used, and one set later is not passed on.
        runWhenReady {
            mBinding().webView.setWorkSaveController(saveWorkListener)
        }
    }

    // 设置键盘弹起回调，
    private fun onKeyboardHeightChanged(height: Int, heightWithoutScreen: Int) {
        AppLogger.error("height："+height)
        if (mBinding().webView == null) {
            return
        }
        // A height of 0 means the keyboard was hidden.
        if (height == 0) {
            mBinding().webView.kittenBridge.keyboardCollapsed()
        } else {
            var finalHeight = height
            try {
                val location = IntArray(2)
                mBinding().webView.getLocationOnScreen(location)
                val top = location[1]
                val webViewHeight: Int = mBinding().webView.height
                val heightOffset = height - (ScreenUtils.getScreenHeight() - top - webViewHeight)
                // The raw height is kept when the offset is not positive or when measuring throws.
                if (heightOffset > 0) finalHeight = heightOffset
            } catch (e: Exception) {
            }
            mBinding().webView.kittenBridge.notifyKeyboardPopup(finalHeight)
        }
    }

    private fun saveImageToGallery(base64Data: String?, handler: CompletionHandler<String?>) {
        val path = Environment.getExternalStorageDirectory().path + "/DCIM/Octopus/"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        val success: Boolean = ImageSaver.saveBase64Image(currentActivity(), base64Data, path)
        // The web side receives only "success" or "error".
        handler.complete(if (success) "success" else "error")
    }

    fun reloadPage() {
        mBinding().webView.reload()
    }

    /**
     * 页面保存完成回调
     */
    fun setSaveWorkCompleteListener(kittenSaveWorkCompleteListener: PairCallback) {
        this.saveWorkListener = kittenSaveWorkCompleteListener
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (null != chromeClient) {
            // Forwarded so the file chooser started by the chrome client gets its result.
            chromeClient!!.onActivityResult(requestCode, resultCode, intent)
        }
    }

    companion object {
        /**
         * These bundle keys must match the ones read in onBindView.
         */
        fun newInstance(url: String = "", bcmUrl: String = "", workId: String = "", isClassRoom:Boolean = false, sourceType:Int = -1): KittenFragment {
            return KittenFragment().apply{
                val bundle = Bundle().apply {
                    putString("url", url)
                    putString("bcmUrl", bcmUrl)
                    putString("workId", workId)
                    putBoolean("isClassRoom", isClassRoom)
                    putInt("sourceType", sourceType)
                }
                arguments = bundle
            }
        }
    }
}
