/*
 * Runs one shared one-second timer and calls each registered PeriodTimerListener whenever the tick
 * count is a multiple of that listener's period. start replaces any running timer, stop cancels
 * it, and listeners may be added or removed at any time.
 */
package com.melberix.im.helper

import com.melberix.im.listener.PeriodTimerListener
import java.util.Timer
import java.util.TimerTask

object TickManager {
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Neither start nor stop resets this, so after a restart the count continues from where it
     * stopped.
     */
    private var tickCount = 0
    private val listeners = ArrayList<PeriodTimerListener>()
    fun addListener(listener: PeriodTimerListener?) {
        if (listener == null) {
            return
        }
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun clearListeners() {
        stop()
        synchronized(listeners) { listeners.clear() }
    }

    fun removeListener(listener: PeriodTimerListener?) {
        if (listener == null) {
            return
        }
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun start() {
        stop()
        timerTask = Tick()
        timer = Timer()
        // The first tick runs immediately; at count 0, every listener fires, and a period of 3
        // then fires on ticks 0, 3 and 6, on the Timer's own thread.
        timer?.schedule(timerTask, 0, 1000)
    }

    fun stop() {
        if (timer != null) {
            timer?.cancel()
        }
        timer = null
        if (timerTask != null) {
            timerTask?.cancel()
        }
        timerTask = null
    }

    internal class Tick : TimerTask() {
        override fun run() {
            // The listeners are copied under the lock, so callbacks run unlocked and may add or
            // remove listeners during dispatch.
            val listenerCopy = ArrayList<PeriodTimerListener>()
            synchronized(listeners) { listenerCopy.addAll(listeners) }
            for (listener in listenerCopy) {
                if (tickCount % listener.period == 0L) {
                    listener.timerChange()
                }
            }
            tickCount++
        }
    }
}
