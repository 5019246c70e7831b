// Stand-in for ZlwAudioRecorder's sound-size listener (com.zlw.main.recorderlib).
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
