/*
 * Empty error handler for the path-scoped load: failures are dropped and the list keeps its prior
 * contents.
 */
package com.melberix.logsdk.ui

import io.reactivex.functions.Consumer

object SearchErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?){
    }
}
