/*
 * Application class that stores itself in a static instance, then sets up the cache, language,
 * networking, web environment, app config and time zones on every start. The heavier initApp step
 * runs only when the user has agreed to the privacy terms. That agreement is read from
 * KeyValueStore and counts only while no newer agreement or privacy protocol id is present.
 * initApp is public in the companion, so it can also run later once consent is given. Networking
 * installs the API client with AuthInterceptor and a global RxJava error handler.
 */
package com.melberix.octopus.base.ui

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import app.overlay.SoftLightOverlay
import app.storage.KeyValueStore
import app.tools.cache.CacheManager
import com.blankj.utilcode.util.Utils
import com.melberix.kittenweb.WebConfig
import com.melberix.octopus.base.di.AuthInterceptor
import com.melberix.octopus.base.ui.helper.GlideImageEngine
import com.melberix.octopus.base.ui.helper.ImHelper
import com.melberix.octopus.base.ui.helper.ImageEngineHolder
import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.MultiLanguageHelper
import io.reactivex.plugins.RxJavaPlugins
import net.danlew.android.joda.JodaTimeAndroid

/**
 * 基础框架----------------- application
 */
class BaseApplication : Application() {

    private fun clearCache() {
        CacheManager.get(this).clear()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, before onCreate, so classes from secondary dex files can
        // load during startup.
        MultiDex.install(this)
    }

    /**
     * When true, isAppAgreePrivacy returns true at once without reading storage or comparing
     * protocol ids.
     */
    var isAgreePrivacy = false

    fun isAppAgreePrivacy(): Boolean {
        if (isAgreePrivacy){
            return true
        }
        try {
            val isAgree = KeyValueStore.getOrDefault<Boolean>("IS_USER_AGREE_OPEN_APP", false)
            if (isAgree) {
                // Example: the stored flag is true, the latest agreement protocol id is 5 and the
                // accepted agreementId is 4. Since 5 > 4, the method returns false and consent is
                // needed again. A missing protocol counts as id 0.
                if ((AccountManager.getAgreementProtocol()?.id ?: 0) > AccountManager.agreementId) {
                    return false
                }
                if ((AccountManager.getPrivacyProtocol()?.id ?: 0) > AccountManager.privacyId) {
                    return false
                }
            }
            return isAgree
        } catch (e: Throwable) {
            isAgreePrivacy = false
            return isAgreePrivacy
        }
    }


    /**
     * Returns true only when the running process with this pid is named after the package. It
     * returns false if no entry matches.
     */
    fun isMainProcess(context: Context): Boolean {
        // 得到当前进程ID
        val processId = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (runningProcess in manager.runningAppProcesses) {
            // 找到了当前Id的进程
            if (runningProcess.pid == processId) {
                return context.applicationInfo.packageName == runningProcess.processName
            }
        }
        return false
    }

    override fun onCreate() {
        super.onCreate();
        // Set first so that code run during the rest of startup can already reach the application
        // through instance.
        instance = this
        Utils.init(this)
        // The cache is wiped on every launch.
        clearCache()
        MultiLanguageHelper.init()
        initNetwork(this)
        WebConfig.setEnvironment(AppConfig.environment)
        GlobalAppConfigHelper.asyncLocalData()
        GlobalAppConfigHelper.initData()
        JodaTimeAndroid.init(this)
        // Without consent, initApp is skipped here.
        if (isAppAgreePrivacy()) {
            initApp(this)
        }
    }


    companion object {

        fun initApp(application: Application) {
            Log.e("HHHHHHH","realInit")
            SoftLightOverlay.init(application)
            AccountManager.init(application)
            ImageEngineHolder.setEngine(GlideImageEngine())
            ImHelper.init(application, AppConfig.isDebug())
            AppInitializer.initAsync()
        }

        private fun initRxErrorHandler() {
            // RxJava hands undeliverable errors to this handler, which only logs them instead of
            // leaving them to the default crash path.
            RxJavaPlugins.setErrorHandler { throwable -> logRxError(throwable) }
        }

        private fun logRxError(throwable: Throwable) {
            Log.e("BaseApplication", "Undeliverable RxJava error", throwable)
            try {
                val temp: MutableMap<String, String> = HashMap()
                temp["error"] = throwable.localizedMessage
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun initNetwork(application: Application) {
            // The API client gets the base URL and AuthInterceptor, so every request through it
            // can carry the account token.
            ApiClient.init(application, AppConfig.baseUrl, AuthInterceptor())
            initRxErrorHandler()
        }

        /**
         * Null until onCreate runs, and only this class can assign it.
         */
        var instance: BaseApplication? = null
            private set
    }

}
