/*
 * Wraps one content or file URI to read its display name, map it to a java.io.File for file URIs,
 * and write its size through the ContentResolver. A SecurityException from that write goes to
 * userActionCallback when the system offers a recoverable user action. Otherwise it goes to an
 * ErrorCallback, if one is given.
 */
package app.widgets.selectFile.media

import android.app.RecoverableSecurityException
import android.content.Context
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.storage.task.ErrorCallback
import app.widgets.selectFile.uri.UriUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class MediaFile(context: Context, uri: Uri) {
    /**
     * Only the application context is kept, so the wrapper does not hold an Activity.
     */
    val context: Context = context.applicationContext
    val uri: Uri = uri
    var userActionCallback: UserActionCallback? = null

    private fun queryColumn(column: String): String? {
        val resolver = context.contentResolver
        val projection = arrayOf(column)
        // Returns null if the query gives no cursor or no row, or lacks the column; use closes the
        // cursor on every path, including the early return.
        resolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndex(column)
                if (idx != -1) return cursor.getString(idx)
            }
        }
        return null
    }

    fun getFileName(): String? {
        // File URIs take the name from their path; other URIs fall back to the DISPLAY_NAME
        // column.
        return getFile()?.name ?: queryColumn(MediaStore.MediaColumns.DISPLAY_NAME)
    }

    fun setSize(size: Long) {
        try {
            val values = android.content.ContentValues(1)
            values.put(MediaStore.MediaColumns.SIZE, size)
            context.contentResolver.update(uri, values, null, null)
        } catch (e: SecurityException) {
            // No ErrorCallback is passed here, so only a recoverable denial on Android 10+ is
            // forwarded, through userActionCallback.
            handleSecurityException(e)
        }
    }

    fun getFile(): File? {
        return if (isFileUri()) {
            val path = uri.path ?: return null
            File(path)
        } else {
            null
        }
    }

    // On Android 10+ a recoverable denial is handed to the user action callback; anything else is reported as an error
    private fun handleSecurityException(securityException: SecurityException, errorCallback: ErrorCallback? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException is RecoverableSecurityException) {
            userActionCallback?.onUserAction(this, securityException.getUserAction().actionIntent.intentSender)
        } else if (errorCallback != null) {
            // With a null scope the error is not reported; otherwise it is delivered on the main
            // dispatcher.
            errorCallback.scope?.launch(Dispatchers.Main) {
                errorCallback.onError(ErrorCallback.ErrorType.STORAGE_PERMISSION_DENIED)
            }
        }
    }

    fun isFileUri(): Boolean = UriUtils.isFileUri(uri)

    /**
     * Identity is the URI alone, so two wrappers of the same URI are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean = other === this || other is MediaFile && other.uri == uri
    override fun hashCode(): Int = uri.hashCode()
    override fun toString(): String = uri.toString()

    interface UserActionCallback {
        fun onUserAction(mediaFile: MediaFile, intentSender: IntentSender)
    }
}
