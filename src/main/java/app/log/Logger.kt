/*
 * Thin wrapper over android.util.Log that drops null or empty messages before writing at debug,
 * error or info level.
 */
package app.log

import android.util.Log

class Logger {
    fun debug(tag: String, s: String?) {
        if (s.isNullOrEmpty()) return
        Log.d(tag, s)
    }

    fun error(tag: String, s: String?) {
        if (s.isNullOrEmpty()) return
        Log.e(tag, s)
    }

    fun errorWithThrowable(tag: String, s: String?, e: Throwable?) {
        if (s.isNullOrEmpty()) return
        Log.e(tag, s, e)
    }

    fun info(tag: String, s: String?) {
        if (s.isNullOrEmpty()) return
        Log.i(tag, s)
    }
}
