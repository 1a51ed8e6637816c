// Stand-in for the library ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder), called members
// only: records 16 kHz mono 16-bit PCM through AudioRecord into a WAV file in the record dir.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * There is no pause or resume, which the library offers, so RecordState.PAUSE is never set here.
 */
public class RecordManager {

    private static final RecordManager instance = new RecordManager();
    private static final int SAMPLE_RATE = 16000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private String recordDir;

    public static RecordManager getInstance() {
        return instance;
    }

    /**
     * showLog is ignored, so nothing is logged the way the library does when logging is on.
     */
    public void init(Application application, boolean showLog) {
        if (recordDir == null) recordDir = application.getCacheDir().getAbsolutePath();
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    /** Only WAV is written. */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    public void start() {
        if (state == RecordHelper.RecordState.RECORDING) return;
        final String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        final File file = new File(recordDir, "record_" + name + ".wav");
        setState(RecordHelper.RecordState.RECORDING);
        new Thread(() -> record(file)).start();
    }

    public void stop() {
        if (state == RecordHelper.RecordState.RECORDING) setState(RecordHelper.RecordState.STOP);
    }

    private void record(File file) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            out.setLength(0);
            out.write(new byte[44]);
            byte[] buffer = new byte[bufferSize];
            audioRecord.startRecording();
            while (state == RecordHelper.RecordState.RECORDING) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) out.write(buffer, 0, read);
            }
            int dataLength = (int) out.length() - 44;
            out.seek(0);
            out.write(wavHeader(dataLength));
        } catch (Exception e) {
            final String msg = "录音失败: " + e.getMessage();
            setState(RecordHelper.RecordState.IDLE);
            mainHandler.post(() -> {
                if (stateListener != null) stateListener.onError(msg);
            });
            return;
        } finally {
            if (audioRecord != null) audioRecord.release();
        }
        setState(RecordHelper.RecordState.FINISH);
        mainHandler.post(() -> {
            if (resultListener != null) resultListener.onResult(file);
        });
        setState(RecordHelper.RecordState.IDLE);
    }

    private void setState(final RecordHelper.RecordState newState) {
        state = newState;
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onStateChange(newState);
        });
    }

    private static byte[] wavHeader(int dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }
}
