/*
 * Implements the web-side AudioPlayer interface on top of pooled AudioTask objects, keyed by the
 * id each task returns from play. playWithFade treats its playerId argument as the media source,
 * starts a task and reports the new id. Later calls use that id to adjust volume or rate, attach
 * completion listeners or stop the task. A finished task stops itself through the shared
 * taskListener, which recycles it and drops it from the map.
 */
package com.melberix.octopus.audio

import android.text.TextUtils
import android.util.ArrayMap
import com.melberix.kittenweb.r.AudioPlayer
import com.melberix.octopus.base.ui.helper.AppLogger

class KittenAudioPlayer : AudioPlayer {

    private val TAG = "KittenAudioPlayer"

    private val players = ArrayMap<String, AudioTask>()

    /**
     * Attached to every task created here, so the end of playback recycles the task via pause.
     */
    private val taskListener = object : AudioTask.AudioTaskListener {

        override fun onComplete(playerId: String) {
            pause(playerId)
        }
    }

    private fun createPlayer(source: String): AudioTask {
        return AudioTask.AudioTaskFactory.obtain(source)
            .apply {
                addListener(taskListener)
            }
    }

    private fun releaseAll() {
        players.forEach {
            it.value?.release()
        }
        players.clear()
    }

    private fun recycleAll() {
        players.forEach {
            it.value?.recycle()
        }
        players.clear()
    }

    private fun releasePlayer(playerId: String?) {
        playerId?.let {
            players.remove(it)?.recycle()
        }
    }

    /**
     * 淡入淡出
     */
    override fun fadeTo(playerId: String?, startVolume: Float?, endVolume: Float?, duration: Long?) {
    }

    override fun setVolume(playerId: String?, volume: Float?) {
        if (playerId != null && volume != null) {
            players[playerId]?.setVolume(volume)
        }
    }

    override fun pause(playerId: String?) {
        // A null or empty id recycles every tracked task; otherwise only the matching task is
        // removed and recycled.
        if (TextUtils.isEmpty(playerId)) {
            recycleAll()
        } else {
            releasePlayer(playerId)
        }
    }

    override fun setRate(playerId: String?, rate: Float?) {
        if (playerId != null && rate != null) {
            players[playerId]?.setSpeed(rate)
        }
    }

    /**
     * Releases tracked players outright and also empties the shared pool.
     */
    override fun destroy() {
        releaseAll()
        AudioTask.AudioTaskFactory.releaseAll()
    }

    /**
     * Does not start playback; it only adds a listener that forwards one completion to the caller
     * and then removes itself. Unknown ids are ignored.
     */
    override fun play(playerId: String?, listener: AudioPlayer.PlayListener?) {
        AppLogger.logDebug(TAG, "waitingToStopAudio: playerId = $playerId")
        playerId?.let {
            players[it]?.apply {
                addListener(object : AudioTask.AudioTaskListener {

                    override fun onComplete(playerId: String) {
                        listener?.onComplete(playerId)
                        removeListener(this)
                    }
                })
            }
        }
    }

    override fun playWithFade(playerId: String?, volume: Float?, speed: Float?, listener: AudioPlayer.PlayListener?) {
        playerId?.let {
            val task = createPlayer(it)
            volume?.let { task.setVolume(volume) }
            speed?.let { task.setSpeed(speed) }
            val id = task.play()
            players[id] = task
            listener?.onSuccess(id)
        }
    }
}
