// Stand-in for the library ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder), called members only.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
