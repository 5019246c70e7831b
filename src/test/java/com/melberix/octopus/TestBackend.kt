package com.melberix.octopus

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn

/**
 * One backend stand-in per test JVM: AppConfig reads its base-URL settings once, so every test
 * talks to the same server on 127.0.0.1.
 */
object TestBackend {
    val server: BackendStandIn by lazy {
        BackendStandIn.start().also {
            System.setProperty("octopus.baseUrl", it.baseUrl())
            System.setProperty("octopus.accountUrl", it.baseUrl())
            System.setProperty("octopus.uploadUrl", it.baseUrl() + "im/upload")
            System.setProperty("octopus.kittenUrl", it.baseUrl() + "pages/kitten/index.html")
            System.setProperty("octopus.timeUrl", it.baseUrl() + "time/current")
            System.setProperty("octopus.logServerUrl", it.baseUrl())
        }
    }

    /** Runs the main looper until [done] holds: network replies arrive from other threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached in 10 s")
    }
}
