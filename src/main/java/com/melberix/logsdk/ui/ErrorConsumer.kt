/*
 * Shared RxJava error callback that takes any throwable and drops it without logging or
 * rethrowing.
 */
package com.melberix.logsdk.ui

import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
