/*
 * Keeps one RecordListener in a field and passes the recorder SDK's callbacks on to it. init must
 * run first to set up the SDK singleton. setListener then registers a RecordStateListener and
 * notifyFileSaved with the SDK, and these forward state changes, errors and result files to
 * whatever listener is stored. clear and release only drop the stored listener, so later SDK
 * events reach no one while the SDK registrations remain.
 */
package app.voice.media

import android.content.Context
import app.config.ShareDirectory
import app.log.LogController
import android.app.Application
import com.blankj.utilcode.util.FileUtils
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener as SdkStateListener
import java.io.File

/**
 * Wraps the audio record SDK and forwards its state changes and saved files to a single listener.
 * */
object RecordMp3Manager {
    private var listener: RecordListener? = null
    enum class RecordState {
        IDLE,
        RECORDING,
        PAUSE,
        STOP
    }

    interface RecordListener {
        fun onStateChanged(state: RecordState?, errorMsg: String?)
        fun onFileSaved(file: File?)
    }

    fun init(app: Context) {
        RecordManager.getInstance().init(app.applicationContext as Application, LogController.isEnabled())
    }

    fun clear() {
        listener = null
    }

    fun release() = clear()

    fun setListener(_listener: RecordListener) {
        listener = _listener
        RecordManager.getInstance().setRecordStateListener(RecordStateListener())
        RecordManager.getInstance().setRecordResultListener(::notifyFileSaved)
    }

    private fun notifyFileSaved(file: File?) {
        listener?.onFileSaved(file)
    }

    fun start(callback: (() -> Unit)? = null) {

        // Only a call without a callback sets the save directory to "voice" under the download
        // directory and switches the format to WAV; with a callback, the SDK's existing settings
        // are used.
        if (callback == null) {
            RecordManager.getInstance()?.apply {
//              设置录音保存的路径
                val dir = ShareDirectory.instance.ensureDownloadDir() + "/voice/"
                FileUtils.createOrExistsDir(dir)
                changeRecordDir(dir)
//              设置录音保存的格式
                changeFormat(RecordConfig.RecordFormat.WAV)
            }
        }
        RecordManager.getInstance().start()
    }

    fun stop() {
        RecordManager.getInstance().stop()
    }

    class RecordStateListener : SdkStateListener {
        override fun onStateChange(state: RecordHelper.RecordState?) {
            LogController.debug("RecordMp3Manager", "onStateChange: $state")
            listener?.onStateChanged(state.toRecordState(), null)
        }

        /**
         * Errors are reported with the SDK's current state mapped the same way, plus its message;
         * normal changes pass null as the message.
         */
        override fun onError(s: String?) {
            LogController.debug("RecordMp3Manager", "onError: $s")
            listener?.onStateChanged(RecordManager.getInstance().state.toRecordState(), s)
        }
    }

    private fun RecordHelper.RecordState?.toRecordState() = when (this) {
        RecordHelper.RecordState.IDLE -> {
            RecordState.IDLE
        }

        RecordHelper.RecordState.RECORDING -> {
            RecordState.RECORDING
        }

        RecordHelper.RecordState.PAUSE -> {
            RecordState.PAUSE
        }

        // FINISH is folded into STOP; a null state or any SDK state not listed maps to null.
        RecordHelper.RecordState.STOP, RecordHelper.RecordState.FINISH -> {
            RecordState.STOP
        }

        else -> {
            null
        }
    }
}
