package app.media.audio

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The canonical 44-byte RIFF/WAVE header for uncompressed PCM data.
 */
object WavHeader {
    fun create(pcmDataLength: Int, sampleRate: Int, channelCount: Int, bitDepth: Int): ByteArray {
        val blockAlign = channelCount * bitDepth / 8
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcmDataLength).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channelCount.toShort())
            .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort(blockAlign.toShort()).putShort(bitDepth.toShort())
            .put("data".toByteArray()).putInt(pcmDataLength)
            .array()
    }
}
