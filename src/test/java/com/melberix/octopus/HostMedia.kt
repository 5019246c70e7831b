package com.melberix.octopus

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Collections
import java.util.WeakHashMap

/**
 * The device's part of video playback under Robolectric: a decoder and a display. Robolectric's
 * MediaPlayer plays by the main looper's clock, so playback moves only as that clock advances.
 */
object HostMedia {
    private val shown = Collections.newSetFromMap(WeakHashMap<TextureView, Boolean>())

    /** The decoder: every source is a clip of [durationMs] that prepares at once and renders its first frame. */
    fun decoder(durationMs: Int = 1_000) = ShadowMediaPlayer.setMediaInfoProvider {
        ShadowMediaPlayer.MediaInfo(durationMs, 0).apply { scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0) }
    }

    /** The display: each shown TextureView under [view] gets its surface once, as a window does when it draws it. */
    fun display(view: View) {
        val listener = (view as? TextureView)?.surfaceTextureListener
        if (listener != null && view.isShown && shown.add(view as TextureView)) {
            listener.onSurfaceTextureAvailable(SurfaceTexture(0), view.width, view.height)
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { display(view.getChildAt(it)) }
    }
}
