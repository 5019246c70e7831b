package com.melberix.octopus

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command, not part of the test run:
 * `mvn -B test -Dtest=AppLauncher [-Dclicks=同意,同意]`. Starts the backend stand-in, launches the
 * manifest's launcher activity with the manifest's Application, then clicks the buttons named in
 * `clicks` one by one (an entry `name=text` types the text into the view with id `name`, `#name`
 * taps the view with that id). After each step it prints the visible texts and saves the screen to
 * target/screens/step-N.png; an activity the app starts is launched in turn. Media as on a device
 * ([HostMedia]): every video decodes as a 1 s clip, each shown video view gets its surface, and the
 * main looper's clock goes with the wall clock, so a video plays to its end within a step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    companion object {
        /** Before the Application is created: it builds the API client from the base-URL settings. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    /** The windows opened before the current activity's, which lie under it. */
    private var firstWindow = 0

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        HostMedia.decoder()
        var controller = launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        var activity = controller.get()
        show(activity, 0)
        System.getProperty("clicks", "").split(',').filter { it.isNotBlank() }.forEachIndexed { i, label ->
            val name = label.removePrefix("#").substringBefore('=')
            val id = if (label.startsWith("#") || '=' in label) context.resources.getIdentifier(name, "id", context.packageName) else 0
            val view = roots().flatMap { views(it) }.lastOrNull {
                it.isShown && if (id != 0) it.id == id else it is TextView && it.text.toString() == label
            } ?: error("no view \"$label\" on the screen")
            println((if ('=' in label) "type" else "click") + " \"$label\"")
            if ('=' in label) (view as TextView).text = label.substringAfter('=')
            else (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick() // a tap lands on the clickable view around a text
            settle()
            var next = shadowOf(activity).nextStartedActivity
            while (next != null) {
                println("started ${next.component?.className}")
                if (activity.isFinishing) controller.pause().stop().destroy()
                firstWindow = windows().size
                controller = launch(next)
                activity = controller.get()
                next = shadowOf(activity).nextStartedActivity
            }
            show(activity, i + 1)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): ActivityController<Activity> {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { settle() }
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
    private fun roots(): List<View> = windows().drop(firstWindow).filter { it.isShown }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return field.get(instance) as List<View>
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun show(activity: Activity, step: Int) {
        println("== step $step: ${activity.javaClass.simpleName}")
        val roots = roots()
        roots.flatMap { views(it) }.filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }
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
