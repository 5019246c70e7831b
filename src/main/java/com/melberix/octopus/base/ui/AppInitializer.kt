/*
 * Runs the app's startup setup of the SDKs on a background thread. initAsync starts an InitThread,
 * which lowers its own priority and calls initSdks. initSdks configures and starts the statistics
 * facade, the video proxy cache, the web engine, logger switching, the log manager with its
 * developer tools, and finally the module initializer. AppConfig.isDebug() is read at each step
 * and decides the statistics keys, the logger state, log uploads and the log access credentials.
 * The application is looked up on every use rather than stored, so every step receives whatever
 * Utils.getApp() returns at that moment.
 */
package com.melberix.octopus.base.ui

import android.app.Application
import android.os.Process
import app.logging.LogManager
import app.lib.module.setup.ModuleInitializer
import app.statistics.StatisticsFacade
import app.storage.KeyValueStore
import cn.jzvd.utils.HttpProxyCacheUtil
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.melberix.appstatistics.config.PageVisitConfig
import com.melberix.appstatistics.config.StatisticsAgent
import com.melberix.appstatistics.config.StatisticsEngineType
import com.melberix.kittenweb.KittenWeb
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.base.ui.tools.LocalRequestActivity
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.ui.developer_tools.ToolsDataCacheActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.analytics.PageNameRegistry

/**
 * 应用启动初始化。
 */
object AppInitializer {

    private fun initSdks() {
        // The extra params are built once, when this runs, so a user type or user id stored later
        // does not reach them. When no UserType is stored, user_type falls back to a blank value.
        StatisticsFacade.getStatisticsConfig(application)
            .addAgent(
                StatisticsAgent(
                    if (AppConfig.isDebug()) "YOUR_UMENG_APP_KEY_DEBUG" else "YOUR_UMENG_APP_KEY_RELEASE",
                    "",
                    StatisticsEngineType.ENGINE_UMENG
                )
            )
            .addAgent(
                StatisticsAgent(
                    "YOUR_STATISTICS_APP_ID",
                    "",
                    StatisticsEngineType.ENGINE_MELBERIX
                )
            )
            .setDebug(AppConfig.isDebug())
            .setPageNumMapping(PageNameRegistry())
            .setExtraInfo(
                PageVisitConfig.create().setParams(
                    mapOf(
                        "user_type" to ((KeyValueStore.get("USER_TYPE") as UserType?)?.student_type ?: ""),
                        "platform" to "android",
                        "version" to AppUtils.getAppVersionName(),
                        "user_id" to AccountManager.userId.toString(),
                    )
                ).setPageVisitKey("page_visit")
            )
            .setChannel(AppConfig.getChannel())
            .start()
        // Every remaining SDK is set up after the statistics start. They all run in sequence on
        // this same background thread.
        HttpProxyCacheUtil.getInstance().init(application)

        KittenWeb.initX5(application)

        AppLogger.setEnabled(AppConfig.isDebug())

        // Despite its name, this call configures the log manager and its developer tools list; it
        // sets up no cache.
        initHttpCache()

        // The module initializer runs only if BaseApplication.instance is already set; otherwise
        // it is skipped without an error.
        BaseApplication.instance?.let {
            ModuleInitializer.init(it)
        }
    }

    private fun initHttpCache() {
        // linkedMapOf keeps the two tools in insertion order. Each lambda looks up the top
        // activity when it is invoked, not when the map is built.
        val tools = linkedMapOf<String, () -> Unit>(
            "查看本地缓存" to { openDataCache() },
            "发起网络请求" to { ActivityUtils.getTopActivity()?.let { ActivityNavigator.startActivity(it, LocalRequestActivity::class.java) } },
        )
        // Tracking is always off. Uploads and the access secret and token are enabled only in
        // debug builds.
        LogManager.createLogConfig(application)
            .withDebugMode(AppConfig.isDebug())
            .withBaseUrl(AppConfig.baseUrl)
            .withChannel(AppConfig.getChannel())
            .withDeviceId(DeviceUtils.getUniqueDeviceId())
            .withTrackingEnabled(false)
            .withUploadEnabled(AppConfig.isDebug())
            .withToolsList(tools)
            .withAccessSecret(if (AppConfig.isDebug()) "YOUR_ACCESS_SECRET" else "")
            .withAccessToken(if (AppConfig.isDebug()) "YOUR_ACCESS_TOKEN" else "")
            .start()
    }

    /**
     * This is a computed getter, so each read calls Utils.getApp() again and nothing is cached.
     */
    val application: Application
        get() = Utils.getApp()

    /**
     * 在后台线程中执行初始化。
     */
    fun initAsync() {
        // Every call starts a new thread, so calling this twice runs the whole initialization
        // twice.
        InitThread().start()
    }

    class InitThread internal constructor() : Thread() {
        override fun run() {
            // Priority is lowered before any work starts, so the SDK setup competes less with the
            // UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            initSdks()
        }
    }

    private fun openDataCache() {
        // No top activity, or one that is finishing, means the cache screen is not opened.
        val act = ActivityUtils.getTopActivity() ?: return
        if (act.isFinishing) return
        ActivityNavigator.startActivity(act, ToolsDataCacheActivity::class.java)
    }
}
