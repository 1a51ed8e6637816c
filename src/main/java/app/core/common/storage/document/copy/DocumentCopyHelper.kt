package app.core.common.storage.document.copy

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.storage.task.ErrorCallback
import app.widgets.selectFile.media.FileEntry
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.IOException

object DocumentCopyHelper {
    /**
     * Copies the document to dir/[entry.subFolder]/entry.name, on the calling thread; onSuccess
     * gets the target File.
     */
    fun copyTo(source: DocumentFile, context: Context, dir: String, entry: FileEntry, callback: ErrorCallback) {
        val target = File(File(dir, entry.subFolder), entry.name)
        if (!FileUtils.createOrExistsFile(target)) {
            callback.onError(ErrorCallback.ErrorType.CANNOT_CREATE_FILE_IN_TARGET)
            return
        }
        try {
            val input = context.contentResolver.openInputStream(source.uri)
            if (input == null) {
                callback.onError(ErrorCallback.ErrorType.SOURCE_FILE_NOT_FOUND)
                return
            }
            input.use { ins -> target.outputStream().use { ins.copyTo(it) } }
        } catch (e: IOException) {
            e.printStackTrace()
            callback.onError(ErrorCallback.ErrorType.UNKNOWN_IO_ERROR)
            return
        } catch (e: SecurityException) {
            callback.onError(ErrorCallback.ErrorType.STORAGE_PERMISSION_DENIED)
            return
        }
        callback.onSuccess(target)
    }

    fun copyDocument(source: DocumentFile, context: Context, dir: String, entry: FileEntry, callback: ErrorCallback) =
        copyTo(source, context, dir, entry, callback)
}
