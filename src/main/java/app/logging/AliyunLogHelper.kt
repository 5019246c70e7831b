/*
 * Sends structured log records to Aliyun Log Service. init builds the producer config and client
 * and records the application. setUser supplies the user id and channel attached to every record.
 * sendLog and sendLogWithExtras stamp each record with common fields, serialize the caller's map
 * to JSON, and queue the record on the client. Until init has created the client, both send
 * methods do nothing.
 */
package app.logging

import android.app.Application
import android.os.Build
import android.text.TextUtils
import app.debug.GsonProvider
import app.debug.SizeFormatter
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date

object AliyunLogHelper {
    private const val TAG = "AcmeAliyunHelper"

    /**
     * This is read by fillCommonContent. That is reached only after logClient is set, and init
     * assigns logClient after this field.
     */
    private lateinit var application: Application

    private var logClient: LogProducerClient? = null

    var userId = ""
        private set

    private var channel = "acme"

    private var appInfo = ""

    private var deviceInfo = ""

    private var deviceState = ""

    private var extraInfo = ""

    /**
     * SimpleDateFormat is not thread-safe, so every use locks on this instance.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * LogProducerException can escape from the config or client constructors. If it does,
     * logClient stays null and later sends are silently skipped.
     */
    @Throws(LogProducerException::class)
    internal fun init(application: Application, aliyunAppKey: String, aliyunAppSecret: String, channel: String, host: String, logProject: String, logStore: String, expiration: String, securityToken: String) {
        this.application = application
        //  LogProject是 Project Name
        val logConfig = LogProducerConfig(host, logProject, logStore, aliyunAppKey, aliyunAppSecret, securityToken)
        logConfig.topic = "android_log_sdk_topic"
        // The channel argument is used only as this tag key. The channel field written into each
        // record comes from setUser instead.
        logConfig.addTag(channel, "android_log_sdk_topic")
        // 每个包的大小。1M
        logConfig.packetLogBytes = 1024 * 1024
        // 每个包的日志上限。1024条
        logConfig.packetLogCount = 1024
        // 每个包的发送时间。3000毫秒发送
        logConfig.packetTimeout = 3000
        // 总缓存大小。
        logConfig.maxBufferLimit = 64 * 1024 * 1024
        logConfig.sendThreadCount = 1

        logConfig.persistentFilePath = (application.filesDir?.absolutePath ?: "") + "/" + "log.dat"
        // 本地磁盘缓存, 0 为禁用, 1 为启用
        logConfig.setPersistent(0)
        // 立即 flush 到磁盘
        logConfig.setPersistentForceFlush(1)
        // 磁盘文件保存数量
        logConfig.persistentMaxFileCount = 10
        // 每一个磁盘文件的大小限制, 1M
        logConfig.persistentMaxFileSize = 1024 * 1024
        // 磁盘最大日志条数
        logConfig.persistentMaxLogCount = 1024 * 64
        // 创建阿里日志客户端
        logClient = LogProducerClient(logConfig, LogCallback())
    }

    /**
     * The user id and channel are plain fields without synchronization. Records sent before this
     * call carry an empty user id and the default channel.
     */
    internal fun setUser(user_id: String, channel: String) {
        this.userId = user_id
        this.channel = channel
    }

    private fun fillCommonContent(log: Log) {
        log.putContent("time", synchronized(dateFormat) { dateFormat.format(Date()) })
        // Device, app and state strings are built on the first record and cached. Network type,
        // memory and storage are not refreshed afterwards.
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = "${Build.BRAND};${Build.VERSION.RELEASE};${Build.MODEL};${Build.HARDWARE}"
        }
        if (TextUtils.isEmpty(appInfo)) {
            appInfo = "${AppUtils.getAppVersionName()};${AppUtils.getAppVersionCode()}"
        }
        if (TextUtils.isEmpty(deviceState)) {
            deviceState = "${NetworkUtils.getNetworkType().toString()};${SizeFormatter.getMemoryInfo(application)};${SizeFormatter.getStorageInfo(application)}"
        }
        log.putContent("app_info", appInfo);
        log.putContent("device_info", deviceInfo);
        log.putContent("user_id", userId);
        log.putContent("device_state", deviceState);
        log.putContent("channel", channel);
        log.putContent("uniqueId", DeviceUtils.getUniqueDeviceId())
    }

    /**
     * A null map drops the record. Any exception while building or queuing is caught and logged,
     * so callers never see a failure.
     */
    internal fun sendLog(map: Map<String, String?>?, logType: String) {
        if (map == null) return

        try {
            if (logClient == null) return

            val log = Log()
            fillCommonContent(log)

            log.putContent("log_type", logType);

            // The whole map becomes one JSON string in log_content. For example, mapOf("a" to "1")
            // produces a record whose log_content is the JSON object with key a and value "1".
            val logContent = GsonProvider.gson.toJson(map)

            log.putContent("log_content", logContent);

            if (LogManager.getConfig()?.debugMode == true) {
                android.util.Log.e(TAG, "提交了一条日志：$logType\nlog_content：$logContent")
            }
            logClient?.addLog(log, 1)

        } catch (e: Throwable) {
            android.util.Log.e(TAG, "提交了一条日志出错：${e.message}")
        }
    }

    internal fun sendLogWithExtras(map: Map<String, String?>?, extras: Map<String, String?>?, logType: String) {
        if (map == null) return
        try {
            if (logClient == null) return

            val log = Log()
            fillCommonContent(log)

            val logContent = GsonProvider.gson.toJson(map)

            log.putContent("log_type", logType)
            log.putContent("log_content", logContent)

            // Extras become separate top-level fields, added after the common fields, log_type and
            // log_content.
            extras?.forEach {
                log.putContent(it.key, it.value)
            }
            if (LogManager.getConfig()?.debugMode == true) {
                android.util.Log.e(TAG, "提交了一条日志：$logType\nlog_content：$logContent")
            }
            logClient?.addLog(log, 1)

        } catch (e: Throwable) {
            android.util.Log.e(TAG, "提交了一条日志出错：${e.message}")
        }
    }

    /**
     * Receives send results from the client. It only prints them, and only when LogManager's
     * config is in debug mode.
     */
    internal class LogCallback : LogProducerCallback {

        override fun onCall(resultCode: Int, reqId: String?, errorMessage: String?, logBytes: Int, compressedBytes: Int) {
            if (LogManager.getConfig()?.debugMode == true) {
                android.util.Log.e(TAG, "resultCode：" + resultCode
                        + "\n" + "reqId：" + reqId.toString()
                        + "\n" + "errorMessage：" + errorMessage.toString()
                        + "\n" + "logBytes：" + logBytes.toString()
                        + "\n" + "compressedBytes：" + compressedBytes.toString()
                )
            }
        }
    }
}
