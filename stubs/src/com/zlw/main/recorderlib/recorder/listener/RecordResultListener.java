// Stand-in for the library ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder), called members only.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
