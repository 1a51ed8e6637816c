// Stand-in for the library ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder), called members only.
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
