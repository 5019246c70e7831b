/*
 * Wraps one ExoPlayer instance as a playback task that is handed out from, and returned to, a
 * shared pool of at most four. obtain builds a task or reuses a pooled one and loads the source
 * paused. play starts it once and returns an id, and reaching the end marks it completed and
 * notifies listeners with that id. recycle resets the player, clears listeners and issues a new id
 * before pooling, so ids from an earlier use no longer match; a released task cannot be recycled.
 */
package com.melberix.octopus.audio

import androidx.core.util.Pools
import app.logging.LogManager
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.base.ui.helper.AppLogger
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.UUID

class AudioTask private constructor(source: String) {

    private val TAG = "AudioTask"

    private val player = SimpleExoPlayer.Builder(Utils.getApp()).build()

    private var playerId: String = generateId()

    private var prepared = false

    private var released = false

    private var recycled = false

    /**
     * Lets addListener call back at once for a task that has already ended, instead of storing a
     * listener that would never fire.
     */
    private var completed = false

    private var listeners = mutableListOf<AudioTaskListener>()

    private val eventListener = object : Player.EventListener {

        override fun onPlayerError(error: ExoPlaybackException) = AppLogger.errorByClass(this, error.toString())

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Only the ended state counts; pausing or buffering does not notify.
            if (playbackState == Player.STATE_ENDED) {
                completed = true
                notifyListeners()
            }
        }
    }

    init {
        AppLogger.debugByClass(this, ": $source")
        player.addListener(eventListener)
        setDataSource(source)
    }

    private fun generateId() = UUID.randomUUID().toString()

    private fun notifyListeners() {
        // Iterates a copy because a callback may remove itself or, through recycle, clear the list
        // while it runs.
        listeners.toTypedArray().forEach {
            it.onComplete(playerId)
        }
    }

    fun addListener(listener: AudioTaskListener) {
        if (completed) {
            listener.onComplete(playerId)
        } else {
            listeners.add(listener)
        }
    }

    /**
     * 开始播放，返回播放id
     */
    fun play(): String {
        // prepared turns true on the first call, so repeated play calls return the same id without
        // calling player.play again.
        if (prepared) {
            return playerId
        } else {
            prepared = true
            player.play()
            return playerId
        }
    }

    /**
     * 回收资源放入对象池中
     */
    fun recycle() {
        if (released) {
            AppLogger.errorByClass(this, "This task has already been released, can not be recycled anymore.")
        } else if (recycled) {
            AppLogger.debugByClass(this, "This task has already been recycled.")
        } else {
            // reset runs before pooling so a reused task starts with no listeners and a fresh id;
            // an exception from reset or the pool counts as pooled, so the task is not released
            // here.
            var pooled: Boolean
            try {
                reset()
                recycled = true
                pooled = pool.release(this)
            } catch (e: Exception) {
                pooled = true
            }

            // A false result from the pool means it already holds four tasks, so this one is
            // released instead.
            if (!pooled) {
                recycled = false
                AppLogger.debugByClass(this, "Object pool is full, just release this task.")
                release()
            }
        }
    }

    fun release() {
        try {
            player.release()
        } catch (e: Throwable) {
            AppLogger.error("error_msg:$e")
            LogManager.newEventBuilder().put("error_msg", e.toString()).submit("release_exo_player_error")
        } finally {
            // Set in finally, so the task counts as released even when player.release throws and
            // the error is only logged and reported.
            released = true
        }
    }

    fun removeListener(listener: AudioTaskListener) {
        listeners.remove(listener)
    }

    fun reset() {
        player.stop(true)
        prepared = false
        completed = false
        listeners.clear()
        player.clearMediaItems()
        playerId = generateId()
    }

    fun setDataSource(data: String) {
        player.setMediaItem(MediaItem.fromUri(data))
        player.playWhenReady = false
        player.prepare()
    }

    fun setSpeed(speed: Float) = apply {
        player.setPlaybackParameters(PlaybackParameters(speed))
    }
    fun setVolume(volume: Float) = apply {
        player.volume = volume
    }

    companion object AudioTaskFactory {
        private val pool = Pools.SynchronizedPool<AudioTask>(4)

        fun obtain(data: String): AudioTask {
            var result = pool.acquire()
            if (result == null) {
                result = AudioTask(data)
            } else {
                result.setDataSource(data)
                // A pooled task was already reset, so only the new source is loaded and the
                // recycled flag cleared to allow recycling again.
                result.recycled = false
            }
            return result
        }

        fun releaseAll() {
            // Drains the pool, releasing each idle task; tasks currently handed out are untouched.
            var next: AudioTask? = pool.acquire()
            while (next != null) {
                next.release()
                next = pool.acquire()
            }
        }
    }

    interface AudioTaskListener {

        fun onComplete(playerId: String)
    }
}
