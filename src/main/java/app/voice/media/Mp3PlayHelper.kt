/*
 * Plays one audio source at a time through a single MediaPlayer held by this object. The player is
 * created and wired on the first playFile or playAsset call, and it is kept until release. Both
 * play methods store the caller's PlayCallback in one field, so player events go to whichever
 * callback was passed last. Starting is left to the prepared listener, which reports onStart,
 * while completion and errors clear currentPath and report onStop or onError.
 */
package app.voice.media

import android.content.res.AssetFileDescriptor
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import app.log.LogController
import com.blankj.utilcode.util.FileUtils

object Mp3PlayHelper {

    private val TAG = "MyDebug_Mp3PlayHelper2"
    private var mediaPlayer: MediaPlayer? = null
    private var currentPath: String? = null
    private var callback: PlayCallback? = null
    /**
     * Returns the current player's duration in milliseconds, or 0 when no player exists or the
     * call throws in an invalid player state.
     */
    fun getDuration(): Int {
        return try {
            mediaPlayer?.duration ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Reads the duration metadata of a file without playing it. A null or empty path, an
     * unreadable file, or a missing or non-numeric value gives 0, and the retriever is released on
     * every path.
     */
    fun getFileDurationMs(filePath: String?): Long {
        if (filePath.isNullOrEmpty()) {
            return 0L
        }
        val metadataRetriever = MediaMetadataRetriever()
        return try {
            metadataRetriever.setDataSource(filePath)
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        } finally {
            metadataRetriever.release()
        }
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    fun playFile(path: String?, call: PlayCallback) {
        callback = call
        // A missing file is only logged: the new callback is kept, but none of its methods is
        // called.
        if (path.isNullOrEmpty () ||!FileUtils.isFileExists(path)) {
            LogController.error(TAG, "文件不存在;$path")
            return
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.isLooping = false
            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                LogController.error(TAG, "setOnErrorListener->what=$what;extra=$extra")
                currentPath = null
                callback?.onError()
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener and onStop is not reported after onError.
                true
            }
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer?.start()
                callback?.onStart()
            }
            mediaPlayer?.setOnCompletionListener {
                // Completion also clears currentPath and is reported through onStop.
                currentPath = null
                callback?.onStop()
            }
        }
        // Failures in reset, setDataSource or prepare are printed and reported through onError.
        runCatching {
            if (currentPath != path) {
                // reset is needed before setDataSource on a player that already held a source.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(path)
                mediaPlayer?.prepare()
            } else {
                // Resumes without preparing again, so no prepared event fires and onStart is
                // reported here directly.
                mediaPlayer?.start()
                callback?.onStart()
            }
        }.onFailure { it.printStackTrace(); callback?.onError() }
    }

    fun playAsset(fd: AssetFileDescriptor, call: PlayCallback) {
        callback = call
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setLooping(false)
            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                LogController.error(TAG, "setOnErrorListener->what=$what;extra=$extra")
                currentPath = null
                callback?.onError()
                true
            }
            mediaPlayer?.setOnPreparedListener { mp ->
                mediaPlayer?.start()
                callback?.onStart()
            }
            mediaPlayer?.setOnCompletionListener {
                currentPath = null
                callback?.onStop()
            }
        }
        // Assets are always reset and prepared again, and currentPath is left as it is.
        runCatching {
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(fd)
            mediaPlayer?.prepare()
        }.onFailure { it.printStackTrace(); callback?.onError() }
    }

    /**
     * Drops the player so the next play call creates and wires a new one; currentPath and the
     * stored callback are kept.
     */
    fun release() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun stop() = stopPlayback()

    /**
     * Reports onStop itself, since stopping does not fire the completion listener; currentPath is
     * not cleared.
     */
    fun stopPlayback() {
        mediaPlayer?.stop()
        callback?.onStop()
    }
    /**
     * All methods have empty defaults, so callers override only the events they need.
     */
    interface PlayCallback {
        fun onStart(){

        }
        fun onStop(){

        }
        fun onError(){

        }
    }
}
