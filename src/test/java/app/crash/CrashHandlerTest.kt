package app.crash

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogManager
import app.logging.core.R
import com.melberix.logsdk.ui.ExceptionDataActivity
import com.melberix.logsdk.ui.JsonDetailsActivity
import com.melberix.octopus.TestBackend
import com.melberix.octopus.core.app.config.AppConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.LogRoutes

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    /** The handler ends the process 1.7 s after a crash: its timer is held, and the JVM's handler put back. */
    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previous)
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    @Test
    fun aCrashIsUploadedStoredListedAndCanBeSentFromItsDetail() {
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        // The log SDK as AppInitializer starts it in a debug build, with crash uploads on.
        LogManager.createLogConfig(RuntimeEnvironment.getApplication()).withDebugMode(true)
            .withBaseUrl(AppConfig.baseUrl).withTrackingEnabled(true)
            .withAccessSecret("YOUR_ACCESS_SECRET").withAccessToken("YOUR_ACCESS_TOKEN").start()
        val routes = LogRoutes.last
        val sent = routes.crashes.size

        Thread { throw IllegalStateException("boom-in-worker") }.apply { start(); join() }
        TestBackend.waitFor { routes.crashes.size > sent }
        assertTrue(routes.crashes.last().contains("boom-in-worker"))

        val list = Robolectric.buildActivity(ExceptionDataActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        TestBackend.waitFor { rows.childCount > 0 }
        val row = rows.getChildAt(rows.childCount - 1)
        assertTrue(row.findViewById<TextView>(R.id.tv_log).text.contains("boom-in-worker"))

        row.findViewById<TextView>(R.id.tv_detail).performClick()
        val detail = Robolectric.buildActivity(JsonDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("崩溃日志详情", detail.findViewById<TextView>(R.id.tv_title).text)
        detail.findViewById<TextView>(R.id.tv_send).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.waitFor { routes.crashes.size > sent + 1 }
        assertTrue(routes.crashes.last().startsWith("警告警告，捕获到异常崩溃信息："))
    }
}
