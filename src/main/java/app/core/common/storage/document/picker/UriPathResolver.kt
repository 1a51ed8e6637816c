package app.core.common.storage.document.picker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object UriPathResolver {
    /**
     * The file system path behind a file, document or media uri; null when the provider gives
     * none. The path may still be unreadable under scoped storage.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val type = docId.substringBefore(':')
            val rest = docId.substringAfter(':', "")
            when (uri.authority) {
                "com.android.externalstorage.documents" -> return if ("primary".equals(type, true)) {
                    Environment.getExternalStorageDirectory().path + "/" + rest
                } else {
                    "/storage/$type/$rest"
                }

                "com.android.providers.media.documents" -> {
                    val contentUri = when (type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> MediaStore.Files.getContentUri("external")
                    }
                    return queryData(context, contentUri, "_id=?", arrayOf(rest))
                }

                "com.android.providers.downloads.documents" -> {
                    if (type == "raw") return rest
                    val id = docId.toLongOrNull() ?: return null
                    return queryData(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null, null)
                }
            }
        }
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) queryData(context, uri, null, null) else null
    }

    fun resolvePath(context: Context, uri: Uri): String? = getPath(context, uri)

    private fun queryData(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? = runCatching {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }.getOrNull()
}
