/*
 * Resolves a named subfolder of the public Downloads directory, creating it with any missing
 * parents on first use, and returns its absolute path.
 */
package app.config

import android.os.Environment
import java.io.File

object ShareDirectory {
    val instance get() = this

    val shareDownloadDir: String = Environment.DIRECTORY_DOWNLOADS + "/抖播/"

    fun ensureDownloadDir(): String {
        val file = Environment.getExternalStoragePublicDirectory(shareDownloadDir)
        val absolutePath = file.absolutePath

        val fileV = File(absolutePath)
        if (fileV.exists().not()) {
            fileV.mkdirs()
        }
        return absolutePath
    }
}
