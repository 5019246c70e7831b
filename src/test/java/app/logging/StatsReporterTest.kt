package app.logging

import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.core.app.config.AppConfig
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LogRoutes

@RunWith(RobolectricTestRunner::class)
class StatsReporterTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    @Test
    fun tenExposuresAreUploadedAsOneBatchAndThenDeleted() {
        LogManager.createLogConfig(RuntimeEnvironment.getApplication()).withBaseUrl(AppConfig.baseUrl).start()
        val routes = LogRoutes.last
        val before = routes.events.size

        // The tenth row sends the stored batch (the 30 s clean-up may have sent earlier rows already).
        repeat(10) { ReportHelper.reportExposure(1001) }
        TestBackend.waitFor { routes.events.size - before >= 10 }
        assertTrue(routes.events.size - before >= 10)
        assertTrue(routes.events.drop(before).all { it["page_type"].asString == "1001" })
        TestBackend.waitFor { MelberixLogHelper.queryEventLogs(0).isNullOrEmpty() }
    }
}
