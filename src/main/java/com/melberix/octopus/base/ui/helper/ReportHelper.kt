/*
 * Sends stats events tagged with the current user id, channel and debug flag: exposure through
 * addEvent, clicks through addPage, launch through device info.
 */
package com.melberix.octopus.base.ui.helper

import android.content.Context
import app.logging.StatsReporter
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.utils.AccountManager

object ReportHelper {
    /**
     * The position is sent as its decimal string, so 3 goes out as "3".
     */
    fun reportExposure(position: Int) {
        StatsReporter.addEvent(AccountManager.userId.toString(), position.toString(), AppConfig.getChannel(), AppConfig.isDebug())
    }

    fun reportClick(position: Int) {
        StatsReporter.addPage(AccountManager.userId.toString(), position.toString(), AppConfig.getChannel(), AppConfig.isDebug())

    }

    fun reportLaunch(context: Context) {
        StatsReporter.reportDeviceInfo(AccountManager.userId.toString(), AppConfig.getChannel(), AppConfig.isDebug(), context)
    }
}
