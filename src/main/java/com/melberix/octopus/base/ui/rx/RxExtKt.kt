package com.melberix.octopus.base.ui.rx

import app.common.core.util.RxUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.observeOnMain(): Observable<T> {
    return this.observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.subscribeOnIo(): Observable<T> {
    return this.subscribeOn(RxUtils.getSchedulerIO())
}

/**
 * Upstream work runs on the IO scheduler and results arrive on the main thread.
 */
fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> {
    return this.subscribeOnIo().observeOnMain()
}
