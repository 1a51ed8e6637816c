/*
 * Static helpers that return the external storage root path and check the runtime storage
 * permissions through ContextCompat.
 */
package app.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat

//作用：用于存储查询路径  Environment.getExternalStorageDirectory()
class StorageUtils {

    companion object {
        /**
         * Returns the absolute path of Environment.getExternalStorageDirectory() with no
         * permission or mount-state check.
         */
        fun getExternalStoragePath(): String {
            return Environment.getExternalStorageDirectory().absolutePath
        }

        fun hasStoragePermissions(context: Context): Boolean {
            val writePermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // True only when both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are granted; if
            // either is denied, the result is false.
            return writePermission == PackageManager.PERMISSION_GRANTED && hasReadPermission(context)
        }

        fun hasReadPermission(context: Context): Boolean {
            val readPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return readPermission == PackageManager.PERMISSION_GRANTED
        }

    }
}
