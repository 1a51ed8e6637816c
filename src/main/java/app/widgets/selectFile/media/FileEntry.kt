package app.widgets.selectFile.media

import app.widgets.selectFile.mime.getMimeTypeFromName
import app.widgets.selectFile.mime.hasKnownExtension

/**
 * The stored type starts as the generic default and is only replaced by a derived one when the
 * name has a known extension.
 */
class FileEntry(val name: String, val subFolder: String = "") {
    private var mimeType: String? = "application/octet-stream"

    fun getMimeType(): String? {
        var result = mimeType

        // A missing or generic type is replaced by the one derived from the file name
        if (result.isNullOrEmpty() ||
            (hasKnownExtension(name) &&
                    (result == "application/octet-stream" || result == "*/*"))
        ) {
            result = getMimeTypeFromName(name)
        }

        // The result is stored so later calls start from the derived type.
        mimeType = result
        return result
    }
}
