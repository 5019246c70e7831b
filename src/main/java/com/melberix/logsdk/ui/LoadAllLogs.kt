/*
 * Ignores its numeric input and returns every HTTP record from queryHttpLogs, possibly null, as
 * the first step of the full-list load.
 */
package com.melberix.logsdk.ui

import app.logging.MelberixLogHelper
import app.model.CrashReport

import io.reactivex.functions.Function

object LoadAllLogs : Function<Long, List<CrashReport>?> {
    override fun apply(t: Long): List<CrashReport>? = MelberixLogHelper.queryHttpLogs()
}
