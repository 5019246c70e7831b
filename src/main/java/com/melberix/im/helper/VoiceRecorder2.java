/*
 * Records voice in two ways: startWavRecord drives RecordManager to write 16-bit PCM WAV, while
 * startMediaRecord runs a MediaRecorder that writes AAC to a fixed cache file and polls its level.
 * One main-thread handler carries both timed jobs: message 1 stops the WAV recording after 65 s,
 * and message 2 reports the MediaRecorder level every 200 ms. stopRecord and releaseRecorder clear
 * every pending message, so they cancel the auto-stop and the polling together.
 */
package com.melberix.im.helper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zlw.main.recorderlib.RecordManager;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.FileInputStream;

public class VoiceRecorder2 {

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance() call, and class loading
         * makes that thread-safe.
         */
        private static VoiceRecorder2 INSTANCE = new VoiceRecorder2();
    }

    public static VoiceRecorder2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    stopRecord(null);
                    break;
                case 2:
                    updateAmplitude();
                    break;
            }
            return true;
        }
    });
    private RecordSoundSizeListener listener;
    private MediaRecorder recorder;

    public String encodeBase64(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The whole file goes into one array sized to its length, then is encoded with
        // Base64.DEFAULT, which wraps output lines.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    private void updateAmplitude() {
        if (recorder != null) {
            double amplitude = (double) recorder.getMaxAmplitude() / 1.0D;
            double db = 0.0D;// 分贝
            if (amplitude > 1.0D) {
                // Example: a max amplitude of 1000 gives 20 × log10(1000) = 60 dB, and 1 or less
                // reports 0.
                db = 20 * Math.log10(amplitude);
            }
            if (listener != null) {
                listener.onSoundSize((int) db);
            }
            // Reschedules itself only while a recorder exists, so nulling recorder ends the
            // polling loop.
            handler.sendEmptyMessageDelayed(2, 200);
        }
    }

    public int getDuration(String file) {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file);
            // Duration is in milliseconds; any failure, including a missing or unparsable value,
            // yields 0.
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.v("time", time);
            long duration = Long.parseLong(time);
            return (int) (duration);
        } catch (Exception e) {
            return 0;
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
        }
    }


    public boolean startWavRecord(String saveFile, int sampleRate) {
        // Stopping first ends any running recording before the directory and format change.
        RecordManager.getInstance().stop();
        RecordManager.getInstance().changeRecordDir(saveFile);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
        // A non-positive sampleRate keeps the currently configured rate.
        if (sampleRate > 0) {
            RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(sampleRate));
        }
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        RecordManager.getInstance().start();
        // Arms the 65000 ms auto-stop (message 1), which calls stopRecord(null).
        handler.sendEmptyMessageDelayed(1, 65000);
        return true;
    }


    /**
     * 初始化录音
     */
    public boolean startMediaRecord(Context context, RecordSoundSizeListener listener) {
        this.listener = listener;
        // Each recording reuses the same cache file, cacheDir/voice, after deleting the old one.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/voice");
        if (file.exists()) {
            file.delete();
        }
        // Keeps the new listener but clears pending handler messages, which also cancels a WAV
        // auto-stop, and stops any previous MediaRecorder.
        releaseRecorder(false);

        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();

            // Starts the 200 ms level polling.
            updateAmplitude();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void stopRecord(RecordResultListener listener) {
        Log.d("kittenweb","stopRecord: ");
        // Removes the messages of both paths; a running MediaRecorder is not stopped here, only
        // its polling.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            // A null listener keeps whichever result listener RecordManager already has.
            RecordManager.getInstance().setRecordResultListener(listener);
        }
        RecordManager.getInstance().stop();
    }

    /**
     * 释放
     */
    public void releaseRecorder(boolean removeListener) {
        if (removeListener) {
            listener = null;
            RecordManager.getInstance().setRecordResultListener(null);
        }
        handler.removeCallbacksAndMessages(null);
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws RuntimeException when too little data was recorded; reset
            // then release still free the recorder.
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

}
