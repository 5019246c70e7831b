/*
 * Forwards page enter and exit, custom events and extra-info updates straight to
 * StatisticsTracker, and creates a StatisticsBuilder for configuring it.
 */
package app.statistics

import android.app.Activity
import android.app.Application
import com.melberix.appstatistics.config.PageVisitConfig
import com.melberix.appstatistics.config.StatisticsBuilder

/**
 * 数据统计
 */
object StatisticsFacade {

    fun trackEvent(key: String, data: HashMap<String, String>) {
        StatisticsTracker.sendEvent(key, data)
    }

    /**
     * Pairs given here are held and sent with the next page-visit event, not immediately.
     */
    fun onPageExit(context: Activity, vararg data: Pair<String, String>) {
        StatisticsTracker.onPageExit(context, *data)
    }

    fun onPageEnter(context: Activity) {
        StatisticsTracker.onPageEnter(context)
    }

    fun getStatisticsConfig(context: Application): StatisticsBuilder {
        return StatisticsBuilder.create(context)
    }

    fun updateExtraInfo(extraInfo: PageVisitConfig) {
        StatisticsTracker.updateExtraInfo(extraInfo)
    }

}
