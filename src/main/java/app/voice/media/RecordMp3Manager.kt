package app.voice.media

import android.content.Context
import app.config.ShareDirectory
import app.log.LogController
import c.a.a.b.g_2
import c.k.a.a.a
import c.k.a.a.b.a.a_2
import c.k.a.a.b.b.h_2
import c.k.a.a.b.c.e_2
import java.io.File

/**
 * Wraps the audio record SDK and forwards its state changes and saved files to a single listener.
 * */
object RecordMp3Manager {
    /**
     * There is only one listener. clear() drops it, but the handlers registered in setListener
     * stay registered and forward nothing while it is null.
     */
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
        a.c().f(app, LogController.isEnabled())
    }

    fun clear() {
        listener = null
    }

    fun setListener(_listener: RecordListener) {
        listener = _listener
        // Each call registers a new RecordStateListener. It reads the field, so events go to the
        // latest listener.
        a.c().h(RecordStateListener())
        a.c().g(::notifyFileSaved)
    }

    private fun notifyFileSaved(file: File?) {
        listener?.onFileSaved(file)
    }

    fun start(callback: (() -> Unit)? = null) {

        // The save directory and WAV format are set only when callback is null. The callback
        // itself is never invoked here.
        if (callback == null) {
            a.c()?.apply {
//              设置录音保存的路径
                val dir = ShareDirectory.instance.ensureDownloadDir() + "/voice/"
                g_2.c(dir)
                b(dir)
//              设置录音保存的格式
                a(a_2.WAV)
            }
        }
        a.c().i()
    }

    fun stop() {
        a.c().j()
    }

    class RecordStateListener : e_2 {
        override fun a(state: h_2?) {
            LogController.debug("RecordMp3Manager", "onStateChange: $state")
            listener?.onStateChanged(state.toRecordState(), null)
        }

        override fun b(s: String?) {
            LogController.debug("RecordMp3Manager", "onError: $s")
            // An error is reported together with the current state, mapped the same way.
            listener?.onStateChanged(a.c().e().toRecordState(), s)
        }
    }

    private fun h_2?.toRecordState() = when (this) {
        h_2.IDLE -> {
            RecordState.IDLE
        }

        h_2.RECORDING -> {
            RecordState.RECORDING
        }

        h_2.PAUSE -> {
            RecordState.PAUSE
        }

        // STOP and FINISH both map to STOP. Any other value, including null, maps to null.
        h_2.STOP, h_2.FINISH -> {
            RecordState.STOP
        }

        else -> {
            null
        }
    }
}
