package app.voice.media.core.util.sign.crypto.digest

import java.security.MessageDigest

/**
 * MD5 as lowercase hex, for the iFly training signatures.
 */
object SignUtils {

    @JvmStatic
    fun digest(bytes: ByteArray): String {
        return MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun encode(text: String): String {
        return digest(text.toByteArray())
    }
}
