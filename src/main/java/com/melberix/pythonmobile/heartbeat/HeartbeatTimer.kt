/*
 * Calls every registered Listener on a fixed period, 180 seconds by default, for as long as at
 * least one listener is registered. Adding the first listener starts an RxJava interval and
 * removing the last one disposes it. startTimer replaces any running subscription, so at most one
 * interval is active at a time.
 */
package com.melberix.pythonmobile.heartbeat

import app.rx.RxSchedulers.ioTransformer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object HeartbeatTimer {
    private val listeners = mutableListOf<Listener>()
    private var subscription: Disposable? = null
    private var intervalSeconds: Long = 3 * 60

    interface Listener {
        fun onTick()
    }

    fun stopTimer() {
        subscription?.dispose()
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // isDisposed != false is true both when no subscription exists yet (null) and when the
        // last one was disposed, so a second interval is never started while one runs.
        if (listeners.isNotEmpty() && subscription?.isDisposed != false) {
            startTimer()
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            stopTimer()
        }
    }

    fun startTimer() {
        subscription?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        // Initial delay equals the period, so the first tick arrives one full period (180 s) after
        // start, not immediately.
        subscription = Observable.interval(intervalSeconds, intervalSeconds, TimeUnit.SECONDS)
                .compose(ioTransformer())
                .subscribe(TickConsumer, ErrorConsumer)
    }

    private object TickConsumer : Consumer<Long> {
        override fun accept(t: Long?) {
            // Iterates a copy so an onTick may add or remove listeners, and one listener's
            // exception is printed without skipping the rest.
            listeners.toList().forEach {
                try {
                    it.onTick()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Timer errors are ignored
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }
}
