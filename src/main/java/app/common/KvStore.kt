/*
 * Wraps an MMKV instance whose ID depends on the current aid from AppInfo, so each aid gets a
 * separate store and a missing aid falls back to one shared ID. Every accessor tolerates a null
 * instance: reads return the default or null, and writes and removals are dropped.
 */
package app.common

import android.content.Context
import app.config.AppInfo
import com.tencent.mmkv.MMKV

class KvStore(context: Context) {

    private val mmkv: MMKV?

    init {
        val aid: String? = AppInfo.currWxAid()
        // For example, an aid of "abc" gives "abc_teleprompter", while a null or empty aid gives
        // "teleprompter".
        val prefsName = if (aid.isNullOrEmpty()) "teleprompter" else "${aid}_teleprompter"
        mmkv = MMKV.mmkvWithID(prefsName)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv?.decodeBool(key, defaultValue) ?: defaultValue
    }

    fun getString(key: String): String? {
        // The default passed to MMKV is an empty string, so a missing key is not reported as null
        // unless mmkv itself is null.
        return mmkv?.decodeString(key, "")
    }

    fun put(key: String, value: Any?) {
        putValue(key, value)
    }

    fun remove(key: String) {
        mmkv?.removeValueForKey(key)
    }

    /**
     * Only the seven listed types are stored. Null and any other type fall through every branch
     * and are ignored without an error.
     */
    private fun putValue(key: String, value: Any?) {
        if (value is String) {
            mmkv?.encode(key, value)
        } else if (value is Float) {
            mmkv?.encode(key, value)
        } else if (value is Boolean) {
            mmkv?.encode(key, value)
        } else if (value is Int) {
            mmkv?.encode(key, value)
        } else if (value is Long) {
            mmkv?.encode(key, value)
        } else if (value is Double) {
            mmkv?.encode(key, value)
        } else if (value is ByteArray) {
            mmkv?.encode(key, value)
        } else if (value is Void) {
        }
    }
}
