package app.logging

import com.aliyun.sls.android.producer.LogProducerClient
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogManagerTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    @Test
    fun afterConsentTheSdkStartsAndAnEventReachesTheLogClientWithItsFields() {
        // What the consent dialogs run once the user agrees.
        BaseApplication.initApp(RuntimeEnvironment.getApplication())
        TestBackend.waitFor { LogManager.isInitialized() }
        val before = LogProducerClient.sent().size
        // The log client exists only once the token request has come back.
        TestBackend.waitFor {
            LogManager.newEventBuilder().put("page", "home").putExtra("log_id", "L1").submit("probe")
            LogProducerClient.sent().size > before
        }
        val log = LogProducerClient.sent().last().content
        assertEquals("probe", log["log_type"])
        assertEquals("{\"page\":\"home\"}", log["log_content"])
        assertEquals("L1", log["log_id"])
    }
}
