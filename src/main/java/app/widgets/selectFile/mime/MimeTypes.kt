package app.widgets.selectFile.mime

import android.webkit.MimeTypeMap

/** The MIME type for the file name's extension, or the generic binary type when it is unknown. */
fun getMimeTypeFromName(name: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
        ?: "application/octet-stream"

/** True when the name's extension has a known MIME type. */
fun hasKnownExtension(name: String): Boolean =
    MimeTypeMap.getSingleton().hasExtension(name.substringAfterLast('.', "").lowercase())
