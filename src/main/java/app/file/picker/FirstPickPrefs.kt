/*
 * Persists one flag that reads true until markPicked stores false, marking the first file pick
 * done.
 */
package app.file.picker

import app.common.KvStore
import app.core.App

object FirstPickPrefs {
    private val prefs = KvStore(App.instance.getAppContext())
    private const val KEY_FIRST_PICK_FILE = "key_first_pick_file"

    fun isFirstPick(): Boolean = prefs.getBoolean(KEY_FIRST_PICK_FILE, true)

    fun markPicked() {
        prefs.put(KEY_FIRST_PICK_FILE, false)
    }
}
