package com.melberix.octopus.module.home.ui

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskRemainTimeViewTest {
    @Test
    fun showsHoursMinutesSecondsAndARestartReplacesTheRunningCountdown() {
        val view = TaskRemainTimeView(RuntimeEnvironment.getApplication())
        var finished = 0
        view.setOnFinished { finished++ }
        view.startCountdown(3 * 3600 + 90)
        assertTrue(view.text.toString(), view.text.matches(Regex("奖励剩余时间：03:01:(30|29)")))
        view.startCountdown(90)
        assertTrue(view.text.toString(), view.text.matches(Regex("奖励剩余时间：00:01:(30|29)")))
        // the card binds again on every refresh: a countdown that has ended finishes once
        view.startCountdown(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, finished)
    }
}
