/*
 * Records microphone audio as 8 kHz mono 16-bit PCM into a timestamped .wav file under the app's
 * recording directory, through a process-wide singleton. startRecord opens the AudioRecord and
 * starts a worker thread, which streams raw buffers to the file while the volatile recording flag
 * is set. endRecord clears the flag, releases the recorder and waits for the worker to close the
 * file. It then writes a WAV header over the file's first 44 bytes and notifies the listener.
 * cancelRecord instead releases the recorder and deletes the file. The file field carries the path
 * from the worker to these two calls.
 */
package com.renvatro.nativeivview.audioplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.format.DateFormat;
import android.util.Log;

import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecordManager {

    private AudioRecord audioRecord;
    /**
     * The caller thread writes this flag and the worker loop reads it; volatile makes a clear in
     * endRecord or cancelRecord visible to the loop.
     */
    private volatile boolean recording = false;//录音状态
    private Thread recordThread;
    private Context context;

    /**
     * Set by startRecord from AudioRecord.getMinBufferSize. It is both the recorder's buffer size
     * and the size of each chunk the worker reads and writes.
     */
    private int bufferSizeInBytes = 0;

    /**
     * These values feed both the AudioRecord setup and the WAV header, so they must agree: 8000 Hz
     * times 16 bits over 8 times 1 channel gives a byte rate of 16000.
     */
    private int AUDIO_SAMPLE_RATE = 8000;
    private int AUDIO_SAMPLE_BIT = 16;
    private int AUDIO_CHANNEL_COUNT = 1;
    private int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;

    private static AudioRecordManager instance;
    /**
     * The last file opened by the worker. It stays set after a recording ends, so endRecord and
     * cancelRecord act on the most recent file.
     */
    private File file;

    private AudioRecordManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context of the first caller; contexts passed later are ignored.
     */
    public static AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context.getApplicationContext());
        }
        return instance;
    }

    private void writeDataTOFile() {
        byte[] audiodata = new byte[bufferSizeInBytes];


        FileOutputStream fos = null;
        try {
            // Named by local time to the second, so a second recording in the same second replaces
            // the earlier file through the delete below.
            String fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".wav";
            File extFileDir = new File(NativeViewUtils.getAudiaRcordFilePath(context));
            if (!extFileDir.exists()) {
                extFileDir.mkdirs();
            }
            file = new File(extFileDir, fileName);
            if (file.exists())
                file.delete();
            fos = new FileOutputStream(file);

        } catch (IllegalStateException e) {
            Log.e("AudioRecorder", e.getMessage());
            // Rethrowing ends the worker thread before the read loop starts.
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            // When the file cannot be opened, fos stays null; the loop below still drains the
            // recorder until stopped but writes nothing.
            Log.e("AudioRecorder", e.getMessage());
        }

        // Set here rather than in startRecord, so isRecording reports true only after the file
        // setup has run.
        recording = true;
        while (recording) {
            // the recorder may be released from another thread, so read the field once
            AudioRecord record = audioRecord;
            int bufferReadResult = AudioRecord.ERROR_INVALID_OPERATION;
            if (record != null)
                bufferReadResult = record.read(audiodata, 0, bufferSizeInBytes);
            else {
                // A null recorder means endRecord or cancelRecord released it, so the loop ends.
                recording = false;
                break;
            }
            // Each pass writes the whole buffer array to the file.
            if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult) {
                try {
                    if (fos != null)
                        fos.write(audiodata);
                } catch (IOException e) {
                    Log.e("AudioRecorder", e.getMessage());
                }
            }
        }
        // Closing here matters: endRecord joins this thread and only then rewrites the header, so
        // it works on a complete file.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e("AudioRecorder", e.getMessage());
            }
        }

    }

    /**
     * Order matters: stopping and releasing the recorder ends the worker's loop, join waits until
     * the worker has closed the file, and only then is the header written. Without an earlier
     * recording, file is null and the listener is not called.
     */
    public void endRecord(RecordListener listener) {
        if (recording) {
            recording = false;
            if (audioRecord != null) {
                audioRecord.stop();
            }
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        Thread thread = recordThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        if (file != null) {
            pcmToWav(file, listener);
        }

    }

    /**
     * Unlike endRecord, this does not wait for the worker thread and writes no header; the last
     * file is deleted instead.
     */
    public void cancelRecord() {
        recording = false;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (file != null) {
            deleteFile(file.getAbsolutePath());
        }
    }

    public void deleteFile(String pathStr) {

        File file = new File(pathStr);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The header overwrites the file's first 44 bytes rather than being prepended, which is why
     * WavHeader subtracts 44 for the data size. For a 16044-byte file, riffChunkSize is 16036 and
     * dataChunkSize is 16000. On any exception the trace is printed and the listener is not
     * called.
     */
    public void pcmToWav(File file, RecordListener listener) {
        int totalAudioLen = (int) file.length();
        WavHeader wavHeader = new WavHeader(totalAudioLen, AUDIO_SAMPLE_RATE, (short) AUDIO_CHANNEL_COUNT, (short) AUDIO_SAMPLE_BIT);
        byte[] buffer = wavHeader.getHeader();

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            randomAccessFile.seek(0);
            randomAccessFile.write(buffer);
            randomAccessFile.close();
            LogUtils.d("pcmToWav", "length=" + file.length());
            if (listener != null)
                listener.recorordFinish(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startRecord() {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL, AUDIO_ENCODING);
        audioRecord = new AudioRecord(AUDIO_INPUT,
                AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL,
                AUDIO_ENCODING,
                bufferSizeInBytes);

        audioRecord.startRecording();

        // The worker starts only after startRecording, so its first read finds an active recorder.
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeDataTOFile();
            }
        });
        recordThread.start();
    }


    public boolean isRecording() {
        return recording;
    }


    public interface RecordListener {
        void recorordFinish(String path);
    }

    /**
     * Builds the 44-byte PCM WAV header from fixed chunk IDs and the recording format.
     */
    public class WavHeader {

        final String riffChunkId = "RIFF";
        int riffChunkSize;
        final String riffType = "WAVE";
        final String formatChunkId = "fmt ";
        final int formatChunkSize = 16;
        final short audioFormat = 1;
        short channels;
        int sampleRate;
        int byteRate;
        short blockAlign;
        short sampleBits;
        final String dataChunkId = "data";
        int dataChunkSize;

        /**
         * size is the full file length including the header. riffChunkSize excludes the 8-byte
         * RIFF ID and size fields, and dataChunkSize excludes all 44 header bytes. blockAlign is
         * bytes per sample frame, 2 for mono 16-bit.
         */
        WavHeader(int size, int simpleRate, short chanel, short bit) {
            this.riffChunkSize = size - 8;
            this.channels = chanel;
            this.sampleRate = simpleRate;
            this.byteRate = simpleRate * bit / 8 * chanel;
            this.blockAlign = (short) (chanel * bit / 8);
            this.sampleBits = bit;
            this.dataChunkSize = size - 44;
        }

        private byte[] merger(byte[] byte1, byte[] byte2) {
            byte[] byte3 = new byte[byte1.length + byte2.length];
            System.arraycopy(byte1, 0, byte3, 0, byte1.length);
            System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
            return byte3;
        }

        public byte[] getHeader() {

            // Concatenates the fields in WAV order. Each field's declared Java type picks the
            // toBytes overload and so its width: 4-byte IDs and ints, 2-byte shorts, giving
            // 4+4+4+4+4+2+2+4+4+2+2+4+4 = 44 bytes.
            return merger(
                    merger(
                            merger(
                                    merger(
                                            merger(
                                                    merger(
                                                            merger(
                                                                    merger(
                                                                            merger(
                                                                                    merger(
                                                                                            merger(
                                                                                                    merger(toBytes(riffChunkId), toBytes(riffChunkSize)),
                                                                                                    toBytes(riffType)),
                                                                                            toBytes(formatChunkId)),
                                                                                    toBytes(formatChunkSize)),
                                                                            toBytes(audioFormat)),
                                                                    toBytes(channels)),
                                                            toBytes(sampleRate)),
                                                    toBytes(byteRate)),
                                            toBytes(blockAlign)),
                                    toBytes(sampleBits)),
                            toBytes(dataChunkId)),
                    toBytes(dataChunkSize));
        }

        public byte[] toBytes(String str) {

            // Uses the platform default charset; the chunk IDs are ASCII, one byte per character.
            return str.getBytes();
        }

        /**
         * Big-endian 8 bytes, unlike the little-endian int and short forms.
         */
        public byte[] toBytes(long s) {

            ByteBuffer buf = ByteBuffer.allocate(8);
            buf.putLong(0, s);
            return buf.array();
        }

        /**
         * Little-endian, as WAV requires: 16000 becomes 0x80, 0x3E, 0, 0.
         */
        public byte[] toBytes(int data) {

            return new byte[]{(byte) (data & 0xff), (byte) ((data >> 8) & 0xff),
                    (byte) ((data >> 16) & 0xff), (byte) ((data >> 24) & 0xff)};
        }

        public byte[] toBytes(short data) {

            // Little-endian 2 bytes: 16 becomes 0x10, 0x00.
            return new byte[]{(byte) data, (byte) (data >> 8),};
        }

    }

}
