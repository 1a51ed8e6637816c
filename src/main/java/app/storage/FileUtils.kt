package app.storage

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile

object FileUtils {
    /** The document behind a picked uri, or null when the uri is not a document. */
    fun fromUri(context: Context, uri: Uri): DocumentFile? = DocumentFile.fromSingleUri(context, uri)
}
