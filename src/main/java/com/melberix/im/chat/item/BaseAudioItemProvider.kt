/*
 * Holds the playback toggle shared by audio row providers. playAudio starts a clip through the
 * AudioPlayer singleton, or stops it instead if this provider has already marked one as playing.
 * The private playing flag records that state, and subclasses call resetPlaying before playAudio
 * to get a fresh start. The finish callback runs on completion, on error, on an empty URL and on
 * the stop path.
 */
package com.melberix.im.chat.item

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.logging.LogManager
import com.melberix.im.IMMessageSender
import com.melberix.im.StringRes2
import com.melberix.im.config.ImSessionState
import com.melberix.im.helper.AudioPlayer
import com.melberix.im.helper.ToastConfig
import com.melberix.im.listener.PlayCompleteListener
import com.melberix.im.model.IMRecallMsgMessage
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import org.greenrobot.eventbus.EventBus

/**
 * @description 语音角色基类
 */
abstract class BaseAudioItemProvider : BaseItemRenderer() {

    abstract fun setPlayListener(listener: PlayCompleteListener?)

    private var playing = false

    open fun playAudio(audioUrl: String?, context: Context, manual: Boolean, autoNext: Boolean, finish: () -> Unit) {
        // Stop path: the player is stopped, finish runs and no new clip starts.
        if (playing) {
            AudioPlayer.getInstance().stopPlayer(false)
            resetPlaying()
            playing = false
            finish.invoke()
            return
        }
        playing = true
        if (TextUtils.isEmpty(audioUrl)) {
            finish.invoke()
            return
        }
        // Posted with false when playback starts; the finish callback in the send provider posts
        // true.
        EventBus.getDefault().post(NotifyPlayStateChanged(false))
        AudioPlayer.getInstance()
            .play(audioUrl, true, object : AudioPlayer.PlaybackCallback {
                override fun onComplete() {
                    playing = false
                    finish.invoke()
                    // After a clip completes, an IMRecallMsgMessage carrying item's id is sent.
                    // When autoNext is set, a request naming the current room follows.
                    IMMessageSender.sendMessage(IMRecallMsgMessage(item?.id))
                    if (autoNext) {
                        IMMessageSender.sendAutoNext(ImSessionState.roomName)
                    }
                }

                override fun onError(errorCode: String?) {
                    // Only this code shows a toast and logs the URL and the code. The toast goes
                    // through runOnUiThread, which needs the provider's context to be an Activity,
                    // or the cast throws.
                    if (errorCode == "-10000") {
                        (this@BaseAudioItemProvider.context as Activity).runOnUiThread {
                            ToastConfig.get().showToast(context.getString(StringRes2.audioPlayFailed))
                            // 上报音频播放失败
                            LogManager.newEventBuilder()
                                .put("err_url", audioUrl ?: "")
                                .put("err_msg", errorCode)
                                .submit("im_list_audio_play_error")
                            playing = false
                            finish.invoke()
                        }

                    } else {
                        playing = false
                        finish.invoke()
                    }
                }
            })
    }

    /**
     * This is synchronized on the provider instance, while playAudio updates playing without
     * taking this lock.
     */
    @Synchronized
    fun resetPlaying() {
        playing = false
    }
}
