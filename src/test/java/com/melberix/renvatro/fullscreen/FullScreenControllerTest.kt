package com.melberix.renvatro.fullscreen

import android.content.pm.ActivityInfo
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.melberix.octopus.R
import com.melberix.octopus.module.video.ui.VideoFragment
import com.melberix.renvatro.CMCtrlView
import com.melberix.renvatro.config.VideoConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullScreenControllerTest {

    @Test
    fun interactiveVideoFullScreenButtonSwapsItsIconAndTellsTheListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // How the classroom blackboard opens an interactive video (videoType 1).
        val fragment = VideoFragment.newInstance("iv/config.json", videoType = 1)
        val changes = ArrayList<Boolean>()
        fragment.setFullScreenListener { changes.add(it) }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val button = fragment.requireView().findViewById<CMCtrlView>(R.id.ctrl_view)
            .findViewById<ImageView>(R.id.resource_integration_ctrl_video_single_view_visible)
        assertEquals(R.drawable.icon_media_fullscreen, shadowOf(button.drawable).createdFromResId)

        button.performClick()
        assertEquals(R.drawable.jz_shrink, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        assertEquals(R.drawable.icon_media_fullscreen, shadowOf(button.drawable).createdFromResId)
        assertEquals(listOf(true, false), changes)
    }

    @Test
    fun leavingFullScreenRestoresTheOrientationRequestAndTheParent() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val video = ImageView(activity).also { parent.addView(it, 300, 200) }
        val icon = ImageView(activity)
        val controller = FullScreenController(activity).apply {
            attachView(video)
            setConfig(VideoConfig.create())
            setFullScreenImageView(icon)
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        controller.toggleFullScreen(null)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertSame(activity.window.decorView, video.parent)
        assertEquals(R.drawable.jz_shrink, shadowOf(icon.drawable).createdFromResId)

        controller.toggleFullScreen(null)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        assertSame(parent, video.parent)
        assertEquals(R.drawable.icon_media_fullscreen, shadowOf(icon.drawable).createdFromResId)
    }
}
