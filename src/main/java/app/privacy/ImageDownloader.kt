/*
 * Downloads an image with a blocking OkHttp call, decodes it to a Bitmap and writes it as a PNG
 * file. The output path and a success flag go to an optional callback. downloadImage passes the
 * decoded bitmap to saveBitmap, which can also be called on its own, and every outcome ends in a
 * callback call.
 */
package app.privacy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

object ImageDownloader {

    /**
     * Created on the first download and reused after that.
     */
    private var httpClient: OkHttpClient? = null

    fun downloadImage(url: String, outputPath: String, callback: ((String, Boolean) -> Unit)?) {
        if (url.isEmpty()) {
            callback?.invoke(outputPath, false)
            return
        }

        if (httpClient == null) {
            httpClient = OkHttpClient()
        }
        val request = Request.Builder().url(url).build()

        try {
            // use closes the response, and with it the body's stream, whatever the outcome.
            httpClient?.newCall(request)?.execute().use { response ->
                val inputStream = response?.body?.byteStream()

                // Only status 200 counts; other success codes such as 204 or 206 report false.
                if (inputStream != null && response?.code == 200) {
                    // decodeStream returns null for data it cannot decode, and saveBitmap reports
                    // that as a failure.
                    saveBitmap(BitmapFactory.decodeStream(inputStream), outputPath, callback)
                }else{
                    callback?.invoke(outputPath, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke(outputPath, false)
        }
    }

    fun saveBitmap(bitmap: Bitmap?, path: String, callback: ((String, Boolean) -> Unit)?) {
        if (bitmap == null) {
            callback?.invoke(path, false)
            return
        }

        try {
            val file = File(path)
            val dir = file.parentFile
            // The result of mkdirs is not checked; if the directory is still missing,
            // FileOutputStream throws and the catch reports false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs()
            }
            // PNG is lossless, so compress ignores the quality value 80.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)
                out.flush()
            }
            callback?.invoke(path, true)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke(path, false)
        }
    }
}
