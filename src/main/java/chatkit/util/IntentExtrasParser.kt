package chatkit.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Text shared to the chat screen (EXTRA_TEXT of a text/ type) goes into its input box.
 */
object IntentExtrasParser {
    fun parse(extras: Bundle, type: String?, activity: Activity) {
        if (type?.startsWith("text/") != true) return
        val text = extras.getCharSequence(Intent.EXTRA_TEXT) ?: return
        EmojiInputBinder.of(activity)?.insert(text)
    }
}
