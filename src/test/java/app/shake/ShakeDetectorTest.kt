package app.shake

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogManager
import com.melberix.logsdk.ui.ApiDataActivity
import com.melberix.octopus.TestBackend
import com.melberix.octopus.core.app.config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class ShakeDetectorTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    /** The debug SDK installs the crash handler, which ends the process: the JVM's handler is put back. */
    @After
    fun restore() = Thread.setDefaultUncaughtExceptionHandler(previous)

    private fun accelerate(sensors: SensorManager, x: Float) {
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 9.8f)).build())
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(150) // the detector samples at most every 100 ms of wall-clock time
    }

    @Test
    fun aShakeOpensTheDebugMenuWhoseFirstItemOpensTheRequestLog() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // The detector is made once per process; this test's application needs its own.
        LogManager::class.java.getDeclaredField("logHelper").apply { isAccessible = true }.set(LogManager, null)
        // The log SDK as AppInitializer starts it in a debug build (shake listening needs uploads on).
        LogManager.createLogConfig(app).withDebugMode(true).withBaseUrl(AppConfig.baseUrl).withUploadEnabled(true)
            .withToolsList(linkedMapOf("查看本地缓存" to {})).start()
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()

        accelerate(sensors, 0f)
        accelerate(sensors, 40f)

        val menu = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.melberix.octopus.R.id.recyclerView)
        val items = (0 until menu.childCount).map { menu.getChildAt(it) as TextView }
        assertEquals(listOf("查看请求日志", "查看崩溃日志", "查看本地缓存"), items.take(3).map { it.text.toString() })
        items[0].performClick()
        assertEquals(ApiDataActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
