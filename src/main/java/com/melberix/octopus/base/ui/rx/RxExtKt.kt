/*
 * Scheduler shortcuts for Observables: subscribe on the app's IO scheduler and deliver on
 * Android's main thread.
 */
package com.melberix.octopus.base.ui.rx

import app.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.observeOnMain(): Observable<T> {
    return this.observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.subscribeOnIo(): Observable<T> {
    return this.subscribeOn(RxSchedulers.getIoScheduler())
}

/**
 * Subscription work runs on IO, and emissions arrive on main.
 */
fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> {
    return this.subscribeOnIo().observeOnMain()
}
