/*
 * Wraps an IVPlayer view and a full-screen button in one inflated layout. It forwards play, pause,
 * seek and release calls to the player and relays the player's callbacks to optional listeners.
 * The full-screen controller exists only after applyConfig runs with isHideControls set, so until
 * then setEventListener, setControlEnabled and button clicks do nothing. loadVideo attaches the
 * internal playerListener, which routes state, error and control-visibility changes to the stored
 * listeners and the button.
 */
package com.melberix.renvatro

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.renvatro.callback.ErrorListener
import com.melberix.renvatro.callback.FullScreenListener
import com.melberix.renvatro.callback.ReloadListener
import com.melberix.renvatro.callback.ResultListener
import com.melberix.renvatro.config.VideoConfig
import com.melberix.renvatro.fullscreen.FullScreenController
import com.renvatro.comment.model.EventCallback
import com.renvatro.comment.model.PlayerCtrlAction
import com.renvatro.ivplayer.IVPlayer
import com.renvatro.ivplayer.IVPlayerListener

class CMCtrlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var config: VideoConfig? = null
    private var player: IVPlayer? = null
    private var controlButton: ImageView? = null
    private var controller: FullScreenController? = null

    private var endListener: ReloadListener? = null
    private var stateListener: ResultListener? = null
    private var errorListener: ErrorListener? = null

    init {
        // Inflation must come first, because initView looks up the player and button inside the
        // inflated layout and would get null otherwise.
        inflate(context, RenvaTroResIdsTwo.ctrlVideoLayoutId, this)

        initView()

        initListener()
    }

    private fun initListener() {
        // Does nothing until applyConfig has created the controller.
        controlButton?.setOnClickListener {
            controller?.toggleFullScreen(null)
        }
    }

    private fun initView() {
        player = findViewById(RenvaTroResIdsOne.playerViewId)

        controlButton = findViewById(RenvaTroResIdsOne.fullScreenButtonId)
    }

    fun setErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

    fun onDestroy() {
        player?.release()
    }

    fun onPause() {
        player?.pause()
    }

    /**
     * Dropped if called before applyConfig has created a controller, since the listener is not
     * kept for later.
     */
    fun setEventListener(listener: FullScreenListener) {
        controller?.setListener(listener)
    }

    fun setEndListener(listener: ReloadListener) {
        endListener = listener
    }

    fun setStateListener(listener: ResultListener) {
        stateListener = listener
    }

    fun setControlEnabled(enabled: Boolean) {
        controller?.toggleFullScreen(enabled)
    }

    fun getCurrentPosition() = player?.currentPosition

    /**
     * Falls back to 0 when there is no player, whereas getCurrentPosition yields null.
     */
    fun getDuration() = player?.duration ?: 0L

    /**
     * A full-screen controller is built only when isHideControls is true, and each such call
     * replaces it with a new one.
     */
    fun applyConfig(config: VideoConfig) {
        this.config = config
        if (config.isHideControls) {
            controller = FullScreenController(context)
            controller?.attachView(this)
            controller?.setConfig(config)

            controlButton?.let {
                controller?.setFullScreenImageView(it)
            }
        }

        player?.enablePlayerCtrl(config.isRotateEnabled)
        player?.setAutoPlay(true)

        // -1 counts as no image given and leaves the layout's own button image.
        if (config.exitScreenImageRes != -1) {
            controlButton?.setImageResource(config.exitScreenImageRes)
        }

        if (!TextUtils.isEmpty(config.userId)) {
            player?.setThirdViewerId(config.userId)
        }
    }

    fun isPlaying() = player?.isPlaying ?: false

    fun play() {
        player?.play()
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun loadVideo(configUrl: String) {
        player?.loadIVideo(configUrl, playerListener)
    }

    /**
     * Declared after the init block, so it is initialised only after init has run; it is first
     * used in loadVideo, after construction.
     */
    private val playerListener = object : IVPlayerListener {
        override fun onStateChanged(state: String) {
            // On "ended" the reload listener fires first, then the state listener also receives
            // "ended".
            if (state == "ended") {
                endListener?.onReload()
            }

            stateListener?.onResult(state)
        }

        override fun onPlayerCtrlActionCallback(action: PlayerCtrlAction) {
            super.onPlayerCtrlActionCallback(action)
        }

        override fun onError(error: String) {
            errorListener?.onError(error)
        }

        override fun onPlayerCtrlStatusChanged(status: String) {
            super.onPlayerCtrlStatusChanged(status)
            // Any status other than "hide" shows the button.
            if (status == "hide") {
                controlButton?.visibility = View.GONE
            } else {
                controlButton?.visibility = View.VISIBLE
            }
        }

        override fun onEventCallback(eventCallback: EventCallback?) {}

        override fun onViewClick(viewName: String) {}
    }
}
