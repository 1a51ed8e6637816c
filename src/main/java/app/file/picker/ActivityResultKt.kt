/*
 * Extension that launches an intent for a result from any FragmentActivity; request code defaults
 * to 0, callback to null.
 */
package app.file.picker

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.launchForResult(
    intent: android.content.Intent,
    requestCode: Int = 0,
    callback: ((Int, Int, android.content.Intent?) -> Unit)? = null
) {
    ActivityResultHelper.create(this).startForResult(intent, requestCode, callback)
}
