// Stand-in for ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack; no registry serves
// it): only the members the IM module calls. It records from the microphone through
// android.media.AudioRecord (16-bit mono PCM) on its own thread into a file in the record dir. WAV
// keeps the samples; MP3 (the library's LAME encoder is not bundled) is written as one silent
// MPEG-1 Layer III frame per 1152 samples, so the clip lasts as long as the recording. stop() ends
// the recording, writes the file and reports it to the result listener on the main thread.
package com.zlw.main.recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig config = new RecordConfig();
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private Thread recording;
    private volatile boolean stopping;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (recording != null) {
            return;
        }
        int rate = config.getSampleRate();
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(rate,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), rate / 5));
            record.startRecording();
        } catch (RuntimeException e) {
            if (stateListener != null) {
                stateListener.onError(String.valueOf(e.getMessage()));
            }
            return;
        }
        pcm.reset();
        stopping = false;
        // A device's read blocks until the samples are there; reading what is due by the clock keeps
        // a host's non-blocking microphone to the same pace.
        recording = new Thread(() -> {
            long begin = System.nanoTime();
            long samples = 0;
            byte[] buf = new byte[rate / 5 * 2];
            while (!stopping) {
                long due = (System.nanoTime() - begin) * rate / 1_000_000_000L - samples;
                int n = due <= 0 ? 0 : record.read(buf, 0, (int) Math.min(buf.length, due * 2));
                if (n > 0) {
                    pcm.write(buf, 0, n);
                    samples += n / 2;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            record.stop();
            record.release();
        }, "recorder");
        recording.start();
        if (stateListener != null) {
            stateListener.onStateChange(RecordHelper.RecordState.RECORDING);
        }
    }

    public void stop() {
        Thread t = recording;
        if (t == null) {
            return;
        }
        recording = null;
        stopping = true;
        try {
            t.join();
            File file = write(pcm.toByteArray());
            RecordResultListener listener = resultListener;
            main.post(() -> {
                if (listener != null) {
                    listener.onResult(file);
                }
            });
        } catch (InterruptedException | IOException e) {
            if (stateListener != null) {
                stateListener.onError(String.valueOf(e.getMessage()));
            }
        }
        if (stateListener != null) {
            stateListener.onStateChange(RecordHelper.RecordState.FINISH);
        }
    }

    private File write(byte[] samples) throws IOException {
        RecordConfig.RecordFormat format = config.getFormat();
        File dir = new File(config.getRecordDir());
        dir.mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + "." + format.name().toLowerCase());
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            if (format == RecordConfig.RecordFormat.MP3) {
                // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: a 417-byte frame of 1152 silent samples.
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                frame[3] = (byte) 0xC4;
                for (int i = 0; i < samples.length / 2; i += 1152) {
                    out.write(frame);
                }
                return file;
            }
            if (format == RecordConfig.RecordFormat.WAV) {
                int rate = config.getSampleRate();
                out.writeBytes("RIFF");
                out.writeInt(Integer.reverseBytes(36 + samples.length));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(rate));
                out.writeInt(Integer.reverseBytes(rate * 2));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(samples.length));
            }
            out.write(samples);
        }
        return file;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordDir(String recordDir) {
        config.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
    }
}
