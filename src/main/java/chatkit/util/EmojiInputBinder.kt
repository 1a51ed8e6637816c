package chatkit.util

import android.app.Activity
import android.view.KeyEvent
import android.widget.EditText
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Connects an activity's input box with the emoji panel (ChatEmotionFragment) and shared text
 * (IntentExtrasParser): they write into the EditText bound here.
 */
class EmojiInputBinder private constructor() {
    private var editText: WeakReference<EditText>? = null

    fun bind(editText: EditText?) {
        this.editText = WeakReference(editText)
    }

    fun insert(text: CharSequence) {
        val et = editText?.get() ?: return
        val start = et.selectionStart.coerceAtLeast(0)
        val end = et.selectionEnd.coerceAtLeast(0)
        et.text.replace(minOf(start, end), maxOf(start, end), text)
    }

    fun delete() {
        val et = editText?.get() ?: return
        et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
    }

    companion object {
        private val binders = WeakHashMap<Activity, EmojiInputBinder>()

        fun create(activity: Activity): EmojiInputBinder = EmojiInputBinder().also { binders[activity] = it }

        fun of(activity: Activity?): EmojiInputBinder? = binders[activity]
    }
}
