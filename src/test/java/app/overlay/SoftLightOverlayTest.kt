package app.overlay

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoftLightOverlayTest {

    private fun overlays(activity: Activity) = (activity.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.count { it is FrameLayout && it.id == -1 && it.tag === activity }
    }

    @Test
    fun coversEachResumedActivityWhileOnAndNoneWhenOff() {
        SoftLightOverlay.init(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(0, overlays(first))

        SoftLightOverlay.applySoftLight(first, true)
        assertTrue(SoftLightOverlay.isSoftLight())
        assertEquals(1, overlays(first))

        // The stored setting follows the user to the next screen.
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(1, overlays(second))

        SoftLightOverlay.applySoftLight(second, false)
        assertFalse(SoftLightOverlay.isSoftLight())
        assertEquals(0, overlays(second))
        assertEquals(0, overlays(Robolectric.buildActivity(Activity::class.java).setup().get()))
    }
}
