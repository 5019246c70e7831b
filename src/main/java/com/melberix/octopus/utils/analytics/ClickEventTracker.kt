/*
 * Sends one all_click statistics event per call, with the element name, app version and caller
 * pairs together in one map.
 */
package com.melberix.octopus.utils.analytics

import app.statistics.StatisticsFacade
import com.blankj.utilcode.util.AppUtils
import kotlin.Pair

object ClickEventTracker {

    fun trackClick(eventName: String?, vararg params: Pair<String?, String?>?) {
        val map = HashMap<String, String>()
        map["element"] = eventName.toString()
        val versionName = AppUtils.getAppVersionName()
        map["version"] = versionName
        for (param in params) {
            // Null pairs or halves become empty strings, and a repeated key, even element or
            // version, keeps the last value.
            map[param?.first ?: ""] = param?.second ?: ""
        }
        StatisticsFacade.trackEvent("all_click", map)
    }
}
