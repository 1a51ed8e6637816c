package app.widgets.selectFile.uri

import android.content.ContentResolver
import android.net.Uri

object UriUtils {
    fun isFileUri(uri: Uri): Boolean = uri.scheme == ContentResolver.SCHEME_FILE
}
