// Stand-in for ZlwAudioRecorder's recording settings (com.zlw.main.recorderlib): only the members
// the IM module uses.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat { MP3, WAV, PCM }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int encodingConfig;
    private String recordDir;

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public RecordFormat getFormat() {
        return format;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getRecordDir() {
        return recordDir;
    }
}
