// Stand-in for ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack; no registry serves
// it): only the members the IM module calls. It keeps the settings but cannot record; start()
// reports an error to the state listener.
package com.zlw.main.recorderlib;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig config = new RecordConfig();
    private RecordStateListener stateListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (stateListener != null) {
            stateListener.onError("audio recorder is not bundled");
        }
    }

    public void stop() {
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
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
    }
}
