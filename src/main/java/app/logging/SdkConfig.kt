/*
 * Fluent configuration holder for the logging SDK. create returns a fresh instance, the
 * with-methods set fields and return the same object for chaining, and start passes the configured
 * instance to LogManager.init. Most fields have private setters, so they change only through their
 * with-method. logEnabled and deviceId are exceptions and can be assigned directly.
 */
package app.logging

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils

@SuppressLint("StaticFieldLeak")
class SdkConfig private constructor(private val application: Application) {

    fun getApplication(): Application = application

    /**
     * 启用日志功能
     */
    var logEnabled = false

    /**
     * 启用Debug模式
     * 启用后日志将会输出，并使用测试服务器地址
     */
    var debugMode = false
        private set

    fun withDebugMode(debug: Boolean): SdkConfig {
        debugMode = debug
        return this
    }

    /**
     * 启用埋点
     */
    var trackingEnabled = false
        private set

    fun withTrackingEnabled(track: Boolean): SdkConfig {
        trackingEnabled = track
        return this
    }

    var uploadEnabled = false
        private set

    fun withUploadEnabled(upload: Boolean): SdkConfig {
        uploadEnabled = upload
        return this
    }

    /**
     * 设置服务器后端根目录
     */
    var baseUrl = ""
        private set

    fun withBaseUrl(baseUrl: String): SdkConfig {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * This is read once, when the instance is constructed.
     */
    private val customUrl = com.melberix.octopus.core.app.config.AppConfig.LOG_SERVER_URL

    /**
     * 获取当前服务器地址
     */
    fun getServerUrl(): String {
        // A non-empty custom URL always wins. Otherwise debugMode picks the server: with an empty
        // customUrl and debugMode true, the result is the test_plugin address.
        return if (TextUtils.isEmpty(customUrl)) {
            if (debugMode) {
                "https://www.server.example/test_plugin"
            } else {
                "https://www.server.example/plugin"
            }
        } else {
            customUrl
        }
    }

    /**
     * 渠道
     */
    var channel = "acme"
        private set

    fun withChannel(channel: String): SdkConfig {
        this.channel = channel
        return this
    }

    /**
     * 设备识别码
     */
    var deviceId = DeviceUtils.getUniqueDeviceId()

    fun withDeviceId(deviceId: String): SdkConfig {
        this.deviceId = deviceId
        return this
    }

    var accessToken = ""
        private set

    fun withAccessToken(accessToken: String): SdkConfig {
        this.accessToken = accessToken
        return this
    }

    /**
     * 应用秘钥
     */
    var accessSecret = ""
        private set

    fun withAccessSecret(accessSecret: String): SdkConfig {
        this.accessSecret = accessSecret
        return this
    }

    /**
     * 使用自定义工具集
     */
    var toolsList: LinkedHashMap<String, () -> Unit>? = null
        private set

    fun withToolsList(toolsList: LinkedHashMap<String, () -> Unit>): SdkConfig {
        this.toolsList = toolsList
        return this
    }

    /**
     * LogManager.init receives this object, so with-calls that configure it should be made before
     * start.
     */
    fun start() {
        LogManager.init(application, this)
    }

    companion object {
        /**
         * 每次调用返回的是一个新的对象
         * @return SdkConfig
         */
        fun create(application: Application): SdkConfig {
            // No instance is cached, so two calls yield independent configurations.
            return SdkConfig(application)
        }
    }
}
