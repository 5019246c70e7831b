// Stand-in for ZlwAudioRecorder's RecordHelper (com.zlw.main.recorderlib): only the state enum the
// IM module reads.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }
}
