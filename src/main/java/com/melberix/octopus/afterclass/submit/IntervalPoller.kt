/*
 * Runs a repeating timer that calls every registered TickListener once per tick. Adding a listener
 * starts polling when none is active. dispose stops the timer and drops the list, after which
 * addListener neither stores nor starts anything.
 */
package com.melberix.octopus.afterclass.submit

import app.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class IntervalPoller {

    interface TickListener {
        fun onTick()
    }

    private var pollSubscription: Disposable? = null

    private var intervalSeconds: Long = 180L

    private var listeners: MutableList<TickListener>? = mutableListOf()

    private fun notifyListeners(count: Long) {
        // An exception from one listener is swallowed, and the listeners after it are skipped for
        // that tick.
        try {
            listeners?.forEach { it.onTick() }
        } catch (ex: Throwable) {
            // listener errors are ignored
        }
    }

    fun addListener(listener: TickListener) {
        if (listeners?.contains(listener) == false) {
            listeners?.add(listener)
        }
        if (listeners?.isNotEmpty() == true) {
            // True when no subscription exists yet or the last one is disposed.
            if (pollSubscription?.isDisposed != false) {
                startPolling()
            }
        }
    }

    fun dispose() {
        pollSubscription?.dispose()
        listeners?.clear()
        listeners = null
    }

    fun startPolling() {
        pollSubscription?.takeIf { it.isDisposed == false }?.dispose()
        // The first tick comes after one full interval, not at once: with 180 seconds, ticks
        // arrive at 180, 360 and 540 seconds.
        pollSubscription =
            Observable.interval(intervalSeconds, intervalSeconds, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioTransformer<Long>())
                .subscribe({ count ->
                               notifyListeners(count)
                           }, { t ->
                               onPollError(t)
                           })
    }

    private fun onPollError(t: Throwable) {
        // polling errors are ignored
    }

}
