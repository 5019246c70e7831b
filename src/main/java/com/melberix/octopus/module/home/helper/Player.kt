/*
 * Video player view for the landing page that reports its state over the default EventBus.
 * Starting progress, preparing, playing and entering fullscreen post a playing-true event, while
 * pausing posts playing-false. Leaving fullscreen always posts fullscreen-false and posts
 * playing-false only for certain states. Subscribers can therefore track both playback and
 * fullscreen without holding a reference to the player.
 */
package com.melberix.octopus.module.home.helper

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import cn.jzvd.Jzvd
import cn.jzvd.octopus.JZVideoContainer
import com.melberix.im.model.eventbus.NotifyLandingFullScreen
import com.melberix.im.model.eventbus.NotifyLandingPlayingState
import com.melberix.octopus.base.ui.helper.AppLogger
import org.greenrobot.eventbus.EventBus

class Player(context: Context?, attrs: AttributeSet?) : JZVideoContainer(context, attrs) {

    override fun init(context: Context?) {
        super.init(context)
        clarity.visibility = View.GONE
        // NORMAL_ORIENTATION is set through the Jzvd class rather than on this instance, so
        // initialising any Player sets this orientation value for every Jzvd player.
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun startProgressTimer() {
        super.startProgressTimer()
        // Posts after the superclass starts the timer, so subscribers hear of it once the timer is
        // running.
        EventBus.getDefault().post(NotifyLandingPlayingState(true))
    }

    override fun gotoFullscreen() {
        super.gotoFullscreen()
        EventBus.getDefault().post(NotifyLandingPlayingState(true))
        EventBus.getDefault().post(NotifyLandingFullScreen(true))
    }

    override fun gotoNormalScreen() {
        super.gotoNormalScreen()
        // Posted before the state check, so the fullscreen-false event goes out whatever the
        // playback state is.
        EventBus.getDefault().post(NotifyLandingFullScreen(false))
        val state = state
        // Report playback as stopped unless the player is in one of these states
        if (state != 3) {
            if (state != 5) {
                if (state != 4) {
                    if (state != 7) {
                        AppLogger.error("gotoScreenNormal state=$state")
                        EventBus.getDefault().post(NotifyLandingPlayingState(false))
                    }
                }
            }
        }
    }


    override fun onStatePause() {
        super.onStatePause()
        EventBus.getDefault().post(NotifyLandingPlayingState(false))
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        EventBus.getDefault().post(NotifyLandingPlayingState(true))
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        EventBus.getDefault().post(NotifyLandingPlayingState(true))
    }
}
