/*
 * A singleton that drives the in-call panel for a voice channel. bindView stores the views and
 * wires the three buttons. showVoiceTime resets the counter, registers a VoiceManager listener and
 * shows the panel, and hangUp hides everything, leaves the channel and posts
 * NotifyPlayStateChanged(true) on EventBus. Once the channel is joined, timerListener is added to
 * TickManager, and each tick increases voiceTime and redraws the elapsed time on the main button.
 * onDestroy drops all views and the context, so bindView must be called again before the next use.
 */
package com.melberix.im.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.SpanUtils
import com.melberix.im.AudioStaticIconRes
import com.melberix.im.R
import com.melberix.im.VoiceManager
import com.melberix.im.helper.TickManager
import com.melberix.im.helper.formatDuration
import com.melberix.im.helper.ToastConfig
import com.melberix.im.listener.PeriodTimerListener
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import org.greenrobot.eventbus.EventBus

object RealTimeVoiceController {

    /**
     * All view fields are read with ?., so calls made after onDestroy leave the UI untouched.
     */
    private var context: Context? = null
    private var containerRealtime: ConstraintLayout? = null
    private var tvHangupRightNow: TextView? = null
    private var tvContinue: TextView? = null
    private var tvHangup: TextView? = null

    private var remoteUserHandlerListener: VoiceManager.VoiceEventListener? = null

    /**
     * Counts ticks since showVoiceTime reset it; formatDuration turns the count into the displayed
     * text.
     */
    private var voiceTime: Long = 0

    fun bindView(
        context: Context?,
        containerRealtime: ConstraintLayout?,
        tvHangupRightNow: TextView?,
        tvContinue: TextView?,
        tvHangup: TextView?,
    ) {
        this.context = context
        this.containerRealtime = containerRealtime
        this.tvHangupRightNow = tvHangupRightNow
        this.tvContinue = tvContinue
        this.tvHangup = tvHangup
        // Tapping the main button opens a confirm state: it hides itself, shows continue and
        // hang-up, and sets a background. tvContinue reverses each of these steps.
        tvHangupRightNow?.setOnClickListener {
            it.isVisible = false
            tvContinue?.isVisible = true
            tvHangup?.isVisible = true
            containerRealtime?.setBackgroundResource(AudioStaticIconRes.IC_BG_ZG_TALKING)
        }
        tvContinue?.setOnClickListener {
            tvContinue?.isVisible = false
            tvHangup?.isVisible = false
            tvHangupRightNow?.isVisible = true
            containerRealtime?.background = null
        }
        tvHangup?.setOnClickListener {
            hangUp()
        }
    }

    fun hangUp() {
        tvContinue?.isVisible = false
        tvHangup?.isVisible = false
        tvHangupRightNow?.isVisible = false
        containerRealtime?.isVisible = false
        VoiceManager.leaveChannel()
        // Stops the elapsed-time updates, so the next call starts counting from the value
        // showVoiceTime resets.
        TickManager.removeListener(timerListener)
        EventBus.getDefault().post(NotifyPlayStateChanged(true))
    }

    fun isShowing(): Boolean {
        // Only VISIBLE counts; GONE, which isVisible = false sets, returns false.
        return containerRealtime?.visibility == View.VISIBLE
    }

    fun onDestroy() {
        this.containerRealtime = null
        this.tvHangupRightNow = null
        this.tvContinue = null
        this.tvHangup = null
        this.voiceTime = 0
        TickManager.removeListener(timerListener)
        remoteUserHandlerListener = null
        this.context = null
    }

    /**
     * The count goes up on every tick, but the text is set inside containerRealtime.post, so the
     * TextView is changed on its UI thread. With a null container the count still grows but
     * nothing is drawn.
     */
    private val timerListener = object : PeriodTimerListener {
        override var period: Long = 1L
        override fun timerChange() {
            voiceTime += 1
            containerRealtime?.post {
                try {
                    if (context != null) {

                        // For example, a count of 65 gives formatDuration(65), placed on a second
                        // line; setFontSize(8, true) makes that appended span 8 dp.
                        val time = formatDuration(voiceTime)
                        tvHangupRightNow?.let {
                            it.text = SpanUtils()
                                .append(context?.getString(R.string.ice_5_continue) ?: "")
                                .append("\n$time")
                                .setFontSize(8, true)
                                .create()
                        }
                    }
                } catch (e: Throwable) {
                    // a failed duration update is ignored
                }
            }
        }
    }

    fun showVoiceTime() {
        voiceTime = 0
        tvHangupRightNow?.text = context?.getString(R.string.ice_0_calling)
        // The listener is built once and reused for later calls.
        if (remoteUserHandlerListener == null) createRemoteUserHanlerListener()
        // The not-null assertion holds because the line above creates the listener when it is
        // missing.
        VoiceManager.setListener(remoteUserHandlerListener!!)
        containerRealtime?.background = null
        containerRealtime?.isVisible = true
        tvHangupRightNow?.isVisible = true
        tvContinue?.isVisible = false
        tvHangup?.isVisible = false
    }

    private fun createRemoteUserHanlerListener() {
        remoteUserHandlerListener = object : VoiceManager.VoiceEventListener {
            override fun onRemoteUserLeft(uid: Int, reason: Int) {
                hangUp()
            }

            override fun onConnectionLost() {
                hangUp()
                ToastConfig.get().showToast(context?.getString(R.string.voice_error_1))
            }

            override fun onJoinChannelSuccess() {
                // Counting starts only after the join, so the calling text stays on the button
                // until then.
                TickManager.addListener(timerListener)
            }

            override fun onRemoteUserVoiceMuted(uid: Int, muted: Boolean) {
                // Tells the user whether the remote side muted or unmuted its voice.
                ToastConfig.get().showToast(context?.getString(if (muted) R.string.voice_error_2 else R.string.voice_error_3))
            }
        }
    }

}
