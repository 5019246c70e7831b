/*
 * Records voice notes as 44.1 kHz MP3 files in the audio cache folder through RecordManager, and
 * reports progress and results to a single ProgressDownloadCallback. start configures and launches
 * recording. Once the recorder reports RECORDING, a 300 ms timer sends the elapsed time. When the
 * file arrives, the cancel flag and the recording's length decide between onSuccess and onFail.
 * stop ends recording and gives up audio focus, while release drops the callback so that later
 * results reach no one.
 */
package com.melberix.im.helper

import android.content.Context
import android.media.AudioManager
import android.util.Log
import com.zlw.main.recorderlib.RecordManager
import com.melberix.im.listener.ProgressDownloadCallback
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File
import java.util.Timer
import java.util.TimerTask

internal object VoiceRecorder {
    private var startTimeMillis = 0L

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    // 维护一个静态变量，区分是否取消了录音
    @Volatile
    private var cancelled = false

    private var listener: ProgressDownloadCallback? = null


    private const val INTERVAL_MS = 300L

    private val fileCallback: RecordResultListener = RecordResultListener { file -> onRecordFinished(file) }

    /**
     * Duration is measured from startTimeMillis, which the RECORDING state resets; for example,
     * 1200 ms gives "too short" (-3), while 2000 ms gives onSuccess.
     */
    private fun onRecordFinished(file: File) {
        val durationMills = System.currentTimeMillis() - startTimeMillis
        if (cancelled) {
            cancelled = false
            listener?.onFail("voice recording has been canceled", -5)
            return
        }
        if (durationMills > 1500) {
            listener?.onSuccess(durationMills, file)
        } else {
            listener?.onFail("voice is too short!", -3)
        }
    }

    private val audioFocusListener =
        AudioManager.OnAudioFocusChangeListener { onAudioFocusChange(it) }

    /**
     * Focus changes are only logged; nothing here pauses or stops recording.
     */
    private fun onAudioFocusChange(state: Int) {
        when (state) {
            AudioManager.AUDIOFOCUS_LOSS -> Log.i(
                "AudioTest",
                "VoiceManager AUDIOFOCUS_LOSS"
            )

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> Log.i(
                "AudioTest",
                "VoiceManager AUDIOFOCUS_LOSS_TRANSIENT"
            )

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.i(
                "AudioTest",
                "VoiceManager AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK"
            )

            AudioManager.AUDIOFOCUS_GAIN -> Log.i(
                "AudioTest",
                "VoiceManager AUDIOFOCUS_GAIN"
            )

            else -> {}
        }
    }

    fun release() {
        cancelTimer()
        listener = null
    }

    fun start(
        context: Context,
        l: ProgressDownloadCallback?
    ) {
        listener = l
        startTimeMillis = System.currentTimeMillis()
        // Any earlier recording is stopped before the configuration and listeners are replaced.
        RecordManager.getInstance().stop()
        RecordManager.getInstance().changeRecordDir(MediaCache.audioDir)
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().recordConfig.setSampleRate(44100))
        RecordManager.getInstance().setRecordResultListener(fileCallback)
        RecordManager.getInstance().setRecordStateListener(Listener())
        // Transient focus is requested before capture begins; stop abandons it.
        AudioFocus.requestFocus(context, audioFocusListener, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        RecordManager.getInstance().start()
    }

    fun stopTimer(){
        cancelTimer()
    }

    fun clearCancelled() {
        cancelled = false
    }


    /**
     * Call this before stop, so the flag is already set when the finished file is delivered.
     */
    fun markCancelled() {
        cancelled = true
    }

    fun stop(context: Context) {
        AudioFocus.abandonFocus(context, audioFocusListener)
        RecordManager.getInstance().stop()
        cancelTimer()
    }


    private fun startProgressTimer() {
        cancelTimer()
        timerTask = Ticker()
        timer = Timer()
        timer?.schedule(timerTask, 0, INTERVAL_MS)
    }

    private fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    private class Listener : RecordStateListener {
        override fun onStateChange(state: RecordHelper.RecordState) {
            // The progress timer and start time begin from the real start of capture, not from the
            // start() call.
            if (state === RecordHelper.RecordState.RECORDING) {
                startProgressTimer()
                startTimeMillis = System.currentTimeMillis()
                RecordManager.getInstance().recordConfig.setEncodingConfig(3)
            }
        }

        override fun onError(error: String) {
            // do nothing
        }
    }

    private class Ticker : TimerTask() {
        override fun run() {
            // One second is subtracted and negative values clamp to 0: 2500 ms after capture began
            // reports 1500, 600 ms reports 0, and nothing is reported once the adjusted value
            // reaches 70000.
            val durationMills = System.currentTimeMillis() - startTimeMillis - 1000
            if (durationMills < 70000) {
                listener?.onProgress(if (durationMills >= 0) durationMills else 0)
            }
        }
    }
}
