/*
 * Empty error handler for search queries: failures are dropped and the shown list stays unchanged.
 */
package com.melberix.logsdk.ui

import io.reactivex.functions.Consumer

object FilterErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
