/*
 * Builds a storage access framework intent from picker parameters: a document picker for FILE, a
 * directory tree picker otherwise.
 */
package app.file.picker

import android.content.Intent
import android.text.TextUtils

object PickerIntentFactory {
    fun buildIntent(params: PickerParams): Intent {
        val action =
            if (params.model == PickType.FILE) Intent.ACTION_OPEN_DOCUMENT else Intent.ACTION_OPEN_DOCUMENT_TREE
        val intent = Intent(action)

        if (params.model == PickType.FILE) {
            intent.type = if (TextUtils.isEmpty(params.mimeType)) "*/*" else params.mimeType
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.multiple)
        }

        if (params.multiple) {
            //清除所有标志位
            intent.flags = intent.flags and 0
        }
        return intent
    }

}
