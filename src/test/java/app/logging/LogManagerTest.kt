package app.logging

import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LogRoutes

@RunWith(RobolectricTestRunner::class)
class LogManagerTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    @Test
    fun afterConsentTheSdkStartsAndAnEventReachesTheLogServerWithItsFields() {
        // What the consent dialogs run once the user agrees.
        BaseApplication.initApp(RuntimeEnvironment.getApplication())
        TestBackend.waitFor { LogManager.isInitialized() }
        // The log client exists only once the token request has come back; the producer sends on its own thread.
        fun received() = synchronized(LogRoutes.last) { LogRoutes.last.producerLogs["octopus-android-app/app-log"]?.toList().orEmpty() }
        TestBackend.waitFor {
            LogManager.newEventBuilder().put("path", "config/general").putExtra("log_id", "L1").submit("http_api_err")
            received().any { it["log_type"].asString == "http_api_err" }
        }
        val log = received().first { it["log_type"].asString == "http_api_err" }
        assertEquals("{\"path\":\"config/general\"}", log["log_content"].asString)
        assertEquals("L1", log["log_id"].asString)
        assertEquals("android_log_sdk_topic", log["__topic__"].asString)
        assertTrue(log["time"].asString, log["time"].asString.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }
}
