/*
 * Timer callback that exposes its own period and a tick method.
 */
package com.melberix.im.listener

interface PeriodTimerListener {
    val period: Long

    fun timerChange()
}
