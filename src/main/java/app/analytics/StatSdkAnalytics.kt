/*
 * Wraps the MelbeRixStat SDK behind a single shared object. init stores the agent, configures the
 * SDK's shared instance from StatisticsTracker's config, starts it, and marks the agent
 * initialized. trackEvent merges the config's extra params with the caller's params before
 * recording the event. The activity hooks forward start and stop to the SDK.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import app.statistics.StatisticsTracker
import cn.melberix.android.stat.MelbeRixStat
import com.melberix.appstatistics.config.StatisticsAgent
import java.util.HashMap

internal object StatSdkAnalytics {

    private var agent: StatisticsAgent? = null

    private const val DEFAULT_CHANNEL = "acme"

    /**
     * Drops the event only while an agent is set but not initialized; before init sets any agent,
     * events are still recorded.
     */
    fun trackEvent(application: Application, key: String, map: HashMap<String, String>?) {
        if (agent != null && !agent!!.isInit) {
            return
        }
        // Extra params are copied first, so a caller key with the same name overwrites the
        // configured value.
        val map2: HashMap<String, String> = HashMap()
        StatisticsTracker.getConfig()?.getExtraInfo()?.getParams()?.let {
            for (mutableEntry in it) {
                map2[mutableEntry.key] = mutableEntry.value
            }
        }
        if (map != null) {
            for (mutableEntry in map) {
                map2[mutableEntry.key] = mutableEntry.value
            }
        }
        MelbeRixStat.sharedInstance().recordEvent(key, map2)
    }

    fun init(application: Application, agent: StatisticsAgent) {
        StatSdkAnalytics.agent = agent
        // setLoggingEnabled is called twice, first with false and then with the config's debug
        // flag. Debug maps to ENV 0, and anything else maps to 1, including a missing config.
        MelbeRixStat.sharedInstance()
            .setLoggingEnabled(false)
            .setViewTracking(false)
            .setLoggingEnabled(StatisticsTracker.getConfig()?.isDebug() ?: false)
            .setAutoTrackingUseShortName(false)
            .setEventQueueSizeToSend(10)
            .setEventQueueTimeToSend(10L)
            .setChannel(StatisticsTracker.getConfig()?.getChannel() ?: DEFAULT_CHANNEL)
            .setENV(if (StatisticsTracker.getConfig()?.isDebug() == true) 0 else 1)
        MelbeRixStat.sharedInstance().init(application, agent.appId)
        // The flag is set only after SDK init returns. If init throws, the agent stays set but
        // uninitialized, and trackEvent then drops every event.
        agent.isInit = true
    }

    fun onActivityStop(context: Activity) {
        MelbeRixStat.sharedInstance().onStop(context)
    }

    fun onActivityStart(context: Activity) {
        MelbeRixStat.sharedInstance().onStart(context)
    }
}
