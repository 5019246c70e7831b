/*
 * Wraps Umeng. init stores the agent, initializes UMConfigure with the agent's app id and the
 * configured or default channel, and turns on automatic page collection. Events are forwarded only
 * after init, and resume and pause go straight to MobclickAgent.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import app.statistics.StatisticsTracker
import com.melberix.appstatistics.config.StatisticsAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.HashMap

internal object UmengAnalytics {

    private var agent: StatisticsAgent? = null
    private const val DEFAULT_CHANNEL = "acme"

    fun trackEvent(application: Application, key: String, map: HashMap<String, String>?) {
        // Unlike StatSdkAnalytics, events sent before init sets an agent are dropped, as are
        // events sent while that agent is not initialized.
        if (agent != null && agent!!.isInit) {
            MobclickAgent.onEvent(application, key, map)
        }
    }

    fun init(application: Application, agent: StatisticsAgent) {
        UmengAnalytics.agent = agent
        UMConfigure.init(application, agent.appId, StatisticsTracker.getConfig()?.getChannel() ?: DEFAULT_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        // isInit becomes true only after every setup call has returned without throwing.
        agent.isInit = true
    }

    fun onActivityResume(context: Activity) {
        MobclickAgent.onResume(context)
    }

    fun onActivityPause(context: Activity) {
        MobclickAgent.onPause(context)
    }


}
