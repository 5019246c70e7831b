package com.melberix.octopus

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.WindowManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

/**
 * The README's start command, not part of the test run:
 * `mvn -B test -Dtest=AppLauncher [-Dclicks=同意,同意]`. Starts the backend stand-in, launches the
 * manifest's launcher activity with the manifest's Application on a Chinese landscape tablet, then
 * clicks the buttons named in `clicks` (or the views that those labels name) one by one (an entry `name=text` types the text into the view
 * with id `name`, `#name` taps the view with that id, `~` before either long-presses it, `back`
 * presses the back key and `shake` shakes the device). After each step it prints the visible texts
 * and saves the screen to target/screens/step-N.png; an activity the app starts is launched in turn,
 * an intent for another app is printed, and a finished activity gives way to the one under it. Media as on a device
 * ([HostMedia]): every video decodes as a 1 s clip, each shown video view gets its surface, and the
 * main looper's clock goes with the wall clock, so a video plays to its end within a step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w960dp-h600dp-land") // a Chinese landscape tablet
class AppLauncher {
    companion object {
        /** Before the Application is created: it builds the API client from the base-URL settings. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    /** The app's activities on screen, bottom first, each with the index of its first window. */
    private val stack = ArrayList<Pair<ActivityController<Activity>, Int>>()
    private val context by lazy { RuntimeEnvironment.getApplication() }
    private val sensors by lazy { context.getSystemService(SensorManager::class.java) }

    @Test
    fun start() {
        HostMedia.decoder()
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        open(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        follow()
        show(0)
        System.getProperty("clicks", "").split(',').filter { it.isNotBlank() }.forEachIndexed { i, entry ->
            if (entry == "back" || entry == "shake") println(entry)
            when (entry) {
                "back" -> { // to the top window that takes focus, as the device gives it
                    val window = roots().last { ((it.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 }
                    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
                }
                "shake" -> for (x in listOf(0f, 40f)) { // two samples 150 ms apart, the second 40 m/s² off
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), floatArrayOf(x, 0f, 9.8f)).build())
                    Thread.sleep(150)
                }
                else -> act(entry)
            }
            settle()
            follow()
            show(i + 1)
        }
    }

    /** Types into, taps or long-presses (`~`) the view that [entry] names. */
    private fun act(entry: String) {
        val label = entry.removePrefix("~")
        val name = label.removePrefix("#").substringBefore('=')
        val id = if (label.startsWith("#") || '=' in label) context.resources.getIdentifier(name, "id", context.packageName) else 0
        val view = roots().flatMap { views(it) }.lastOrNull {
            it.isShown && it.width > 0 && if (id != 0) it.id == id else it is TextView && it.text.toString() == label
        } ?: error("no view \"$label\" on the screen")
        val labelled = generateSequence(view.parent as? View) { it.parent as? View }.firstNotNullOfOrNull { it.findViewById<View>(view.labelFor) }
        val target = labelled ?: generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable || it.isLongClickable } ?: view // a tap lands on the view that a label names, or on the clickable view around a text
        println((if ('=' in label) "type" else if (entry.startsWith("~")) "long press" else "click") + " \"$label\"")
        when {
            '=' in label -> (view as TextView).text = label.substringAfter('=')
            entry.startsWith("~") -> target.performLongClick()
            else -> target.performClick()
        }
    }

    /**
     * Goes where the device would after a step: each started activity of the app is launched over
     * the current one (which pauses and stops), an intent that another app answers is printed, and
     * when the current activity finishes, the one under it comes back.
     */
    private fun follow() {
        while (true) {
            val activity = stack.last().first.get()
            val next = shadowOf(activity).nextStartedActivity
            val component = next?.component ?: next?.let { context.packageManager.resolveActivity(it, 0) }?.activityInfo?.let { ComponentName(it.packageName, it.name) }
            if (next != null && component?.packageName != context.packageName) {
                println("opened outside the app: " + listOfNotNull(next.action, next.data, next.type, component?.flattenToShortString()).joinToString(" "))
            } else if (next != null) {
                println("started ${component!!.className}")
                if (activity.isFinishing) close() else stack.last().first.pause().stop()
                open(next.setComponent(component))
            } else if (activity.isFinishing && stack.size > 1) {
                close()
                stack.last().first.restart().resume()
                settle()
                println("back to ${stack.last().first.get().javaClass.simpleName}")
            } else return
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val first = windows().size
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(type, intent).setup() to first
        settle()
    }

    /** Destroys the current activity and removes its windows, as the device does. */
    private fun close() {
        val (controller, first) = stack.removeAt(stack.size - 1)
        controller.pause().stop().destroy()
        windows().drop(first).forEach { WindowManagerGlobal.getInstance().removeView(it, true) }
    }

    /**
     * Lets the main looper run for 2 s, its clock going with the wall clock, so that the server's
     * replies reach the screen and videos play; the display gives each shown video view its surface.
     */
    private fun settle() {
        var last = System.currentTimeMillis()
        val end = last + 2000
        TestBackend.waitFor {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            roots().forEach { HostMedia.display(it) }
            now > end
        }
    }

    /** The window roots on screen, bottom first: the activity, then its dialogs (not those of the activities below). */
    private fun roots(): List<View> = windows().drop(stack.last().second).filter { it.isShown }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> =
        ArrayList(WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<View>)

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun show(step: Int) {
        val activity = stack.last().first.get()
        println("== step $step: ${activity.javaClass.simpleName}")
        val roots = roots().sortedBy { it !== activity.window.decorView } // the activity's window under its dialogs, even when a dialog came first
        roots.flatMap { views(it) }.filterIsInstance<TextView>().filter { it.isShown && it.width > 0 && it.text.isNotBlank() }
            .forEach { println("  ${it.text}") }
        val screen = roots.first()
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        roots.forEach { root ->
            canvas.save()
            canvas.translate((screen.width - root.width) / 2f, (screen.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/step-$step.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path}")
    }
}
