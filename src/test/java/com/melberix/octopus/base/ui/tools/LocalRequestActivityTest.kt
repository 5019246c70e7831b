package com.melberix.octopus.base.ui.tools

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogManager
import app.storage.KeyValueStore
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class LocalRequestActivityTest {
    companion object {
        /** A test build (environment 1): the shake menu and its tools exist only outside release. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server; System.setProperty("octopus.environment", "1") }
    }

    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() = Thread.setDefaultUncaughtExceptionHandler(previous)

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private fun find(v: View, text: String): TextView? =
        if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else (v as? TextView)?.takeIf { it.text.toString() == text }

    @Test
    fun theDebugMenusRequestItemOpensTheLocalCacheScreenWhichShowsTheStoredValues() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        KeyValueStore.put("LOGIN_PERMISSIONS_ALL_GRANTED", true)
        // What the consent dialogs run: the SDKs start, the log SDK with the app's debug tools.
        BaseApplication.initApp(app)
        TestBackend.waitFor { LogManager.isInitialized() }
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        var x = 0f
        TestBackend.waitFor {
            x = 40f - x
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 9.8f)).build())
            Thread.sleep(120) // the detector samples at most every 100 ms
            ShadowDialog.getLatestDialog()?.isShowing == true
        }
        shadowOf(Looper.getMainLooper()).idle()
        val menu = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        find(menu, "发起网络请求")!!.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(LocalRequestActivity::class.java.name, started.component!!.className)

        val request = Robolectric.buildActivity(LocalRequestActivity::class.java, started).setup().get()
        val list = request.findViewById<RecyclerView>(R.id.recycler_view)
        TestBackend.waitFor { list.adapter!!.itemCount == 8 }
        assertEquals(listOf("IM Token 数据", "", "此选项下面没有任何缓存数据"), texts(list.getChildAt(0)))
        assertEquals(listOf("登录时的授权流程是否完成", "", "true"), texts(list.getChildAt(3)))

        // a row asks before it clears its value
        list.getChildAt(3).performClick()
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确定删除")!!.performClick()
        TestBackend.waitFor { texts(list.getChildAt(3)).last() == "此选项下面没有任何缓存数据" }
    }
}
