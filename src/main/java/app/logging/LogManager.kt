/*
 * A process-wide singleton that sets up the logging SDK, stores exception and HTTP records, and
 * sends events to a remote log producer. init must run first: it stores the config and sets the
 * flag that the save methods and initLogHelper check, then prepares local storage and the HTTP
 * client, fetches a producer token asynchronously, and starts the shake listener. Each save method
 * builds a record in a lambda. On the main thread that lambda runs on an io scheduler; otherwise
 * it runs inline. release stops the shake listener and closes the debug dialog.
 */
package app.logging

import android.app.Application
import android.content.Intent
import android.database.CursorWindow
import android.text.TextUtils
import app.crash.CrashHandler
import app.debug.DebugDialog
import app.debug.GsonProvider
import app.debug.LogParams
import app.debug.LogUtil2
import app.rx.RxSchedulers
import app.debug.formatTime
import app.debug.isMainThread
import app.log.LogHttpHelper
import app.log.api.LogApi
import app.model.ExceptionLog
import app.model.CrashReport
import app.shake.ShakeDetector
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.melberix.logsdk.model.resp.ResultModel
import com.melberix.logsdk.ui.ApiDataActivity
import com.melberix.logsdk.ui.ExceptionDataActivity
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object LogManager {
    /**
     * Set only by init. It stays null before init, or if init was given a null config.
     */
    private var logConfig: SdkConfig? = null
    fun getLogConfig(): SdkConfig? = logConfig
    /**
     * Created lazily by initLogHelper and kept so that release can stop it and later calls reuse
     * the same detector.
     */
    private var logHelper: ShakeDetector? = null
    private var initialized = false
    fun isInitialized(): Boolean = initialized
    private fun initProducer(access_key: String, access_key_secret: String, channel: String, host: String, log_project: String, log_store: String, expiration: String, security_token: String) {
        // Throws NullPointerException if the config or its application is null. It is called only
        // from the token callback in init, after logConfig is set.
        AliyunLogHelper.init(logConfig?.getApplication()!!, access_key, access_key_secret, channel, host, log_project, log_store, expiration, security_token)
    }
    fun recordEvent(extras0: Map<String, String?>?, type: String) {
        // A null map is dropped without error.
        if (extras0 == null) return
        AliyunLogHelper.sendLog(extras0, type)
    }
    fun recordEventWithHeaders(extras0: Map<String, String?>?, extras1: Map<String, String?>?, type: String) {
        if (extras0 == null) return
        AliyunLogHelper.sendLogWithExtras(extras0, extras1, type)
    }
    fun initLogHelper() {
        if (!isInitialized()) return
        // The shake gesture is wired up only when uploadEnabled is true; a null config counts as
        // false.
        if (logConfig?.uploadEnabled != true) return
        if (logHelper == null) {
            if (null != logConfig?.getApplication()) {
                logHelper = ShakeDetector()
                logHelper?.init(logConfig?.getApplication()!!) {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity == null || activity.isFinishing) {
                        return@init
                    }
                    val config = logConfig
                    // logEnabled acts as a guard so that repeated shakes do not stack dialogs. It
                    // is set true before showing and reset to false in the dismiss callback below.
                    if (config != null && !config.logEnabled) {
                        logConfig?.logEnabled = true
                        DebugDialog.show(activity, logConfig?.toolsList, { btnIndex ->
                            when (btnIndex) {
                                // Index 0 opens API data and index 1 opens exception data; any
                                // other index does nothing.
                                0 -> activity.startActivity(Intent(activity, ApiDataActivity::class.java))
                                1 -> activity.startActivity(Intent(activity, ExceptionDataActivity::class.java))
                            }
                        }) {
                            logConfig?.logEnabled = false
                        }
                    }
                }
            }
        }
        // Runs on every call, including when the detector already existed.
        logHelper?.startListening()
    }
    fun saveExceptionLog(
        device_info: String,
        network_type: String,
        storage: String,
        memory: String,
        err_msg: String
    ) {
        // Calls made before init are dropped.
        if (!isInitialized()) return
        // The lambda's result is whatever insertExceptionLog returns, and it is logged as the
        // record id.
        val run = {
            val exceptionLog = ExceptionLog()
            exceptionLog.crashTime = formatTime(System.currentTimeMillis())
            exceptionLog.appInfo = AppUtils.getAppVersionName() + ";" + AppUtils.getAppVersionCode()
            exceptionLog.deviceInfo = device_info
            exceptionLog.networkState = network_type
            exceptionLog.storageSize = storage
            exceptionLog.memorySize = memory
            exceptionLog.userId = AliyunLogHelper.userId
            exceptionLog.uniqueId = logConfig?.deviceId
            exceptionLog.errMsg = err_msg
            MelberixLogHelper.insertExceptionLog(exceptionLog)
        }
        if (isMainThread()) {
            // Any exception from run() arrives at the error callback instead of propagating to the
            // caller. subscribeOn(Schedulers.io()) runs it, and the two callbacks, off the main thread.
            Observable.just(1L).map {
                // The emitted 1L is only a trigger and is ignored.
                run()
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                { id -> LogUtil2.log("新增一条异常日志记录，记录id：$id") },
                { e -> LogUtil2.log("新增一条异常日志记录时报错：${e.message}") }
            )
        } else {
            // Off the main thread the lambda runs on the caller's thread. Failures are caught and
            // logged, so they never reach the caller.
            try {
                val id = run()
                LogUtil2.log("新增一条异常日志记录，记录id：$id")
            } catch (e: Throwable) {
                LogUtil2.log("新增一条异常日志记录时报错：${e.message}")
            }
        }

    }
    fun saveHttpLog(
        url: String,
        method: String,
        path: String,
        elapsed_time: Long,
        http_status: Int,
        response: String?,
        headers: Map<String, String?>?,
        params: String?
    ) {
        if (!isInitialized()) return
        val run = {
            val httpLog = CrashReport()
            httpLog.timestamp = elapsed_time
            httpLog.model = GsonProvider.gson.toJson(headers)
            httpLog.level = http_status
            httpLog.message = method
            httpLog.tag = path
            httpLog.osVersion = url
            httpLog.duration = System.currentTimeMillis()
            httpLog.brand = response
            httpLog.stack = params
            if (http_status != 200) {
                // Every status other than exactly 200, including 204, is reported as
                // http_exception_err with a fixed log_id extra.
                LogManager.newEventBuilder()
                    .put("elapsed_time", elapsed_time.toString())
                    .put("headers", httpLog.model)
                    .put("http_status", httpLog.level.toString())
                    .put("method", httpLog.message)
                    .put("path", httpLog.tag)
                    .put("url", url)
                    .put("response_content", response ?: "")
                    .put("params", params ?: "")
                    .putExtra("log_id", "非200异常")
                    .submit("http_exception_err")
            } else {
                try {
                    // A 200 body is parsed as ResultModel. A null response makes fromJson return
                    // null, so reading log_uuid throws. That error, like a parse error, is
                    // swallowed by the catch below.
                    val resultModel = GsonProvider.gson.fromJson(response, ResultModel::class.java)
                    val log_id = resultModel.log_uuid
                    if (!resultModel.isSuccess) {
                        // 状态码正常 但接口报错
                        LogManager.newEventBuilder()
                            .put("elapsed_time", elapsed_time.toString())
                            .put("headers", httpLog.model)
                            .put("http_status", httpLog.level.toString())
                            .put("method", httpLog.message)
                            .put("path", httpLog.tag)
                            .put("url", url)
                            .put("response_content", response ?: "")
                            .put("params", params ?: "")
                            .putExtra("log_id", log_id)
                            .submit("http_api_err")
                    }
                } catch (e: Throwable) {
                    // responses that cannot be parsed are not reported
                }
            }
            if (logConfig?.debugMode == true) {
                // Records are stored locally only in debugMode. Otherwise the lambda yields 0L, so
                // the logged id is 0.
                MelberixLogHelper.insertHttpLog(httpLog)
            } else {
                0L
            }
        }
        if (isMainThread()) {

            Observable.just(1L).map {
                run()
            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                { id -> LogUtil2.log("新增一条Http日志记录，记录id：$id") },
                { e -> LogUtil2.log("新增一条Http日志记录时报错：${e.message}") }
            )
        } else {
            try {
                val id = run()
                LogUtil2.log("新增一条Http日志记录，记录id：$id")
            } catch (e: Throwable) {
                LogUtil2.log("新增一条Http日志记录时报错：${e.message}")
            }
        }

    }
    fun createLogConfig(application: Application): SdkConfig {
        return SdkConfig.create(application)
    }
    fun newEventBuilder(): LogParams {
        return LogParams.create()
    }
    fun init(application: Application, log_config: SdkConfig?) {
        logConfig = log_config
        initialized = true
        Utils.init(application)
        // A null config gives an empty base URL.
        LogHttpHelper.init(application, log_config?.baseUrl ?: "")
        try {
            // Uses reflection to set the static CursorWindow size to 100 * 1024 * 1024 = 104857600
            // bytes. If the field is absent or inaccessible, the error is printed and init
            // continues.
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            field.set(null, 100 * 1024 * 1024)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MelberixLogHelper.init(application)
        // A deviceId is generated only when the config exists and its id is null or empty, so an
        // id supplied by the app is kept.
        if (TextUtils.isEmpty(log_config?.deviceId) && log_config != null) {
            log_config.deviceId = DeviceUtils.getUniqueDeviceId()
        }
        // Debug mode also enables LogUtil2 output and installs the crash handler with the
        // trackingEnabled setting.
        if (log_config != null && log_config.debugMode) {
            LogUtil2.setDebugMode(log_config.debugMode)
            CrashHandler.getInstance().init(application, log_config.trackingEnabled)
        }
        val helper = LogHttpHelper.getInstance()
        // The token arrives asynchronously and initProducer runs on the main thread. An error
        // reaches the empty callback, so the producer is not initialised and nothing here retries.
        helper.api.getAliyunLogToken()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe({ token ->
                initProducer(
                    token.access_key,
                    token.access_key_secret,
                    log_config?.channel ?: "",
                    token.host,
                    token.log_project,
                    token.log_store,
                    token.expiration,
                    token.security_token
                )
            }, {})
        StatsReporter.scheduleCleanup()
        // Runs last because initLogHelper returns early unless initialized is true and logConfig
        // is set.
        initLogHelper()
    }
    /**
     * Returns the same value as getLogConfig.
     */
    fun getConfig(): SdkConfig? {
        return logConfig
    }
    fun release() {
        // The detector is stopped but not cleared, so a later initLogHelper call restarts the same
        // instance.
        logHelper?.stopListening()
        DebugDialog.dismissDialog()
    }
    fun setUserInfo(user_id: String, channel: String) {
        AliyunLogHelper.setUser(user_id, channel)
    }
}
