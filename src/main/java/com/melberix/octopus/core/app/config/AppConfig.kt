package com.melberix.octopus.core.app.config

/**
 * The app's environment and server settings. Each setting is read from a Java system property
 * (`octopus.<name>`) with the app's own value as default, so a run can point the app at other
 * servers; the domain prefixes and IM keys arrive later from the global config.
 */
object AppConfig {
    private fun setting(name: String, default: String): String = System.getProperty("octopus.$name") ?: default

    /** The time server TimeSync corrects the clock from. */
    val timeUrl: String get() = setting("timeUrl", "https://time.learning-platform.example/time/current")

    /** 0 dev, 1 test, 2 staging, 3 production. */
    @JvmStatic
    val environment: Int = setting("environment", "3").toInt()

    @JvmStatic
    val baseUrl: String get() = setting("baseUrl", "https://api.platform.example/")

    /** Customer service page opened from the personal center. */
    val CUSTOMER_SERVICE_URL: String = setting("customerServiceUrl", "https://platform.example/customer-service")

    /** The Python editor's page, and the platform name it is opened with. */
    val PYTHON_URL: String = setting("pythonUrl", "https://python.platform.example/")
    val pythonPlatform: String = setting("pythonPlatform", "android")

    /** The storage host IM images and voice clips are uploaded to (UploadHelper). */
    val uploadUrl: String get() = setting("uploadUrl", "https://upload.qiniup.com")
    /** The Kitten editor's page (WebConfig's url). */
    @JvmStatic
    val kittenUrl: String get() = setting("kittenUrl", "https://pad-web.studio.example?in_classroom=true")

    /** The page that opens `oss:` links in the web screens. */
    val OSS_LINK_URL: String = setting("ossLinkUrl", "https://platform.example/oss-link")

    /** The logging SDK's server (crash upload, statistics); empty: the SDK's own address. */
    val LOG_SERVER_URL: String = setting("logServerUrl", "")

    @JvmStatic
    fun isDebug(): Boolean = environment != 3

    @JvmStatic
    fun getChannel(): String = setting("channel", "official")

    /** Lets a run skip the screen-size check in front of the class tips. */
    @JvmStatic
    fun isScreenCheckDisabled(): Boolean = setting("screenCheckDisabled", "false").toBoolean()

    var pdfPre: String = ""
    var woodPre: String = ""
    var accountTokenPre: String = ""
    var hybridTokenPre: String = ""
    var trainerPre: String = ""
    var creationActivityPre: String = ""
    var hxAppKey: String = ""
    var ryAppKey: String = ""

    /** The account-token cookie that the app's web pages read: its name, its site and its value prefix. */
    const val cookieKey = "token"
    const val cookieName = "https://platform.example"
    const val cookieValuePrefix = "$cookieKey="

    fun getRongyunAppKey(): String = ryAppKey

    fun getHuanxinAppKey(): String = hxAppKey
}
