/*
 * Empty error handler for the full-list load: failures are dropped and the list keeps its prior
 * contents.
 */
package com.melberix.logsdk.ui

import io.reactivex.functions.Consumer

object ReloadErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
