package app.statistics

import cn.melberix.android.stat.MelbeRixStat
import com.melberix.appstatistics.config.StatisticsAgent
import com.melberix.appstatistics.config.StatisticsEngineType
import com.melberix.logsdk.ui.ApiDataActivity
import com.melberix.logsdk.ui.ExceptionDataActivity
import com.melberix.octopus.TestBackend
import com.melberix.octopus.utils.analytics.PageNameRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StatisticsTrackerTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    @Test
    fun leavingAScreenReportsItsVisitWithTheSecondsSpentOnIt() {
        // The statistics set-up of AppInitializer, with the in-house engine.
        StatisticsFacade.getStatisticsConfig(RuntimeEnvironment.getApplication())
            .addAgent(StatisticsAgent("YOUR_STATISTICS_APP_ID", "", StatisticsEngineType.ENGINE_MELBERIX))
            .setPageNumMapping(PageNameRegistry()).start()
        val before = MelbeRixStat.sharedInstance().recordedEvents().size

        val start = System.currentTimeMillis()
        val first = Robolectric.buildActivity(ApiDataActivity::class.java).setup()
        Thread.sleep(1100)
        first.pause()
        val spent = (System.currentTimeMillis() - start) / 1000
        Robolectric.buildActivity(ExceptionDataActivity::class.java).setup()

        val visits = MelbeRixStat.sharedInstance().recordedEvents().drop(before)
        assertEquals(1, visits.size)
        assertEquals("page_visit", visits[0].key)
        assertTrue(visits[0].value["_dur"]!!.toLong() in 1..spent)
        assertEquals(ApiDataActivity::class.java.name, visits[0].value["current_page"])
        assertEquals("", visits[0].value["page_from"])
    }
}
