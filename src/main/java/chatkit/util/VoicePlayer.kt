package chatkit.util

import android.media.MediaPlayer

/**
 * Plays one voice message at a time; a new play stops the previous one. onDone runs when the
 * file ends or cannot be played.
 */
object VoicePlayer {
    private var player: MediaPlayer? = null

    fun play(path: String?, onDone: () -> Unit) {
        release()
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener { release(); onDone() }
                setOnErrorListener { _, _, _ -> release(); onDone(); true }
                prepare()
                start()
            }
        } catch (e: Exception) {
            release()
            onDone()
        }
    }

    private fun release() {
        player?.release()
        player = null
    }
}
