/*
 * Shared RxJava success callback that takes any value, including null, and ignores it.
 */
package com.melberix.logsdk.ui

import io.reactivex.functions.Consumer

object SuccessConsumer : Consumer<Any?> {
    override fun accept(o: Any?) {

    }
}
