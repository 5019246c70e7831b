/*
 * Reports each click as an "all_click" statistics event whose parameters hold the element, app
 * version and caller pairs.
 */
package com.melberix.octopus.utils.analytics

import app.statistics.StatisticsFacade
import com.blankj.utilcode.util.AppUtils
import java.util.HashMap

object ClickTracker {
    fun track(
        element: String?,
        vararg args: Pair<String?, String?>?
    ) {
        val params = HashMap<String, String>().apply {
            put("element", element.toString())
            put("version", AppUtils.getAppVersionName()) //Forever add fixed params here
            // Nulls become empty strings; args are put last, so they can overwrite element or
            // version.
            args.forEach { put(it?.first ?: "", it?.second ?: "") }
        }
        StatisticsFacade.trackEvent("all_click", params)
    }
}
