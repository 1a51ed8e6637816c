/*
 * Gets media and other files from the device into local paths that the app can read, finds the
 * app's public Download and Pictures folders, and extracts audio from a file to WAV. Picks of
 * images and videos start a system picker with a request code. The host activity must pass its
 * result to handleActivityResult, which picks a cache file name from that code and copies the
 * returned Uri through copyUriToFile. Other types go through StorageHelper's picker, and the file
 * is copied into the cache when its resolved path can't be read. The public entry points that need
 * storage access ask for it first through requestStoragePermission.
 */
package com.renlevex.app.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.log.LogController
import app.thread.BackgroundTaskHelper
import app.core.ToastDispatcher
import app.media.audio.MediaHelper
import app.privacy.PermissionHelper
import app.core.common.storage.document.copy.DocumentCopyHelper
import app.widgets.selectFile.media.FileEntry
import app.file.picker.StorageHelper
import app.core.common.storage.document.picker.UriPathResolver
import app.storage.task.ErrorCallback
import app.util.common.tools.DateFormatter
import com.blankj.utilcode.util.FileUtils
import com.selladex.lib_base.utils.IKeepAll
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Date

object AppFileHelper {
    /**
     * Returns the object itself, so calls made through instance and direct calls reach the same
     * singleton.
     */
    val instance get() = this

    private const val TAG = "MyDebug_AppFileHelper"
    /**
     * Each request code is shared by startPickIntent and handleActivityResult, so both must keep
     * the same values for a result to be matched.
     */
    const val IMAGE_REQUEST_CODE = 21001
    const val AUDIO_REQUEST_CODE = 21002
    const val VIDEO_REQUEST_CODE = 21003

    /**
     * The callback runs only when permission is granted. On denial a toast is shown and the
     * callback never runs, so the caller gets no signal.
     */
    fun requestStoragePermission(activity: FragmentActivity, callback: () -> Unit) {
        PermissionHelper.instance.requestStoragePermission(activity, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                callback.invoke()
            }

            override fun onDenied() {
                ToastDispatcher.show("没有权限，请到手机设置打开权限")
            }
        })
    }

    /**
     * Both outcomes are delivered on the background thread: the absolute path on success, or null
     * for a null uri or any exception. Callers that touch UI must switch to the main thread, as
     * handleActivityResult does.
     */
    fun copyUriToFile(activity: FragmentActivity, uri: Uri?, path: String, callback: (String?) -> Unit) {
        BackgroundTaskHelper.runOnBackground {
            try {
                if (uri == null) {
                    callback.invoke(null)
                    return@runOnBackground
                }
                val tempFile = File(path)
                // Creates any missing parent directories and the file, so that FileOutputStream
                // can open it. FileOutputStream then truncates any existing content.
                FileUtils.createOrExistsFile(tempFile)
                (activity.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())).use { input ->
                    FileOutputStream(tempFile).use { output ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        // read returns -1 at end of stream, which ends the loop. A 2500-byte
                        // stream is written as 1024, 1024 and 452 bytes.
                        while (input.read(buffer).also { bytesRead = it } >= 0) {
                            output.write(buffer, 0, bytesRead)
                        }
                    }
                }
                LogController.error(TAG, "文件已成功保存至：${tempFile.absolutePath}")
                callback.invoke(tempFile.absolutePath)
            } catch (e: Exception) {
                LogController.errorWithThrowable(TAG, "文件拷贝失败", e)
                callback.invoke(null)
            }
        }
    }


    /**
     * 获取系统下载目录下的应用子目录路径，不存在时创建。
     *
     * @return 目录的绝对路径，格式为 {Download}/抖播；创建失败或出错时返回空字符串。
     */
    fun getDownloadDirectory(): String {
        // The path has no trailing slash, unlike picturesDirectory. Callers add "/" themselves, as
        // convertToWav does.
        return try {
            val downloadDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS + "/抖播")
            if (!downloadDir.exists()) {
                if (!downloadDir.mkdirs()) {
                    LogController.error("AppFileHelper", "下载目录创建失败：${downloadDir.absolutePath}")
                    return ""
                }
            }
            downloadDir.absolutePath
        } catch (e: SecurityException) {
            LogController.errorWithThrowable("AppFileHelper", "获取下载路径：权限被拒绝", e)
            ""
        } catch (e: Exception) {
            LogController.errorWithThrowable("AppFileHelper", "获取下载路径异常：${e.message}", e)
            ""
        }
    }

    /**
     * Computed again on every access. The trailing slash lets callers append a file name directly.
     * Any failure yields an empty string.
     */
    val picturesDirectory: String get() {
        return try {
            val mediaDir = File(
                Environment.getExternalStorageDirectory().absolutePath + "/Pictures/抖播/"
            )
            if (!mediaDir.exists()) {
                if (!mediaDir.mkdirs()) {
                    LogController.error("AppFileHelper", "媒体目录创建失败：${mediaDir.absolutePath}")
                    return ""
                }
            }
            mediaDir.absolutePath + "/"
        } catch (e: SecurityException) {
            LogController.errorWithThrowable("AppFileHelper", "获取媒体路径：权限被拒绝", e)
            ""
        } catch (e: Exception) {
            LogController.errorWithThrowable("AppFileHelper", "获取媒体路径异常：${e.message}", e)
            ""
        }
    }

    /**
     * The output is named from the source base name plus a timestamp, so clip.mp4 becomes
     * clip-<timestamp>.wav in the download directory. The result is posted to the main thread. An
     * empty or missing source only shows a toast, and call is not invoked.
     */
    fun convertToWav(activity: FragmentActivity, curFilePath: String, call: (String?) -> Unit) {
        requestStoragePermission(activity) {
            val filePath = File(curFilePath)
            if (curFilePath.isNotEmpty() && FileUtils.isFileExists(filePath)) {
                val outAudioFile = File(
                    getDownloadDirectory() + "/" + FileUtils.getFileNameNoExtension(filePath) + "-" + DateFormatter.format(Date(), "yyyy-MM-dd-HH-mm-ss") + ".wav")
                MediaHelper.extractAudioAsync(filePath, outAudioFile) { success, msg, outputPath ->
                    BackgroundTaskHelper.runOnMain {
                        if (success) {
                            call.invoke(outputPath)
                        } else {
                            ToastDispatcher.show(msg)
                            call.invoke(null)
                        }
                    }
                }
            } else {
                ToastDispatcher.show("文件不存在,请选择正确的文件")
            }
        }
    }

    // type 1 选图片，2 选视频，其余交给文件选择器
    fun selectMedia(activity: FragmentActivity, type: Int, call: (String?) -> Unit) {
        // Types 1 and 2 return through the activity result and handleActivityResult, not through
        // call, so call is used only in the last branch.
        if (type == 1) {
            startPickIntent(activity, IMAGE_REQUEST_CODE)
        } else if (type == 2) {
            startPickIntent(activity, VIDEO_REQUEST_CODE)
        } else {
            // When the selection is null, nothing is invoked.
            StorageHelper.instance.pickFile(activity, type) {
                if (it != null) {
                    // Resolving the path and copying run off the main thread, so call is invoked
                    // from a background thread in this branch.
                    BackgroundTaskHelper.runOnBackground {
                        val path = UriPathResolver.getPath(activity, it.uri)
                        if (path != null) {
                            val file = File(path)
                            if (file.canRead()) {
                                call.invoke(path)
                            } else {
                                // 无法直接读取时先拷贝到缓存目录
                                val dir = StorageHelper.instance.getCachePath()
                                val targetFile = File(dir + "/" + it.name)
                                // Removes an earlier copy with the same name before copying. A
                                // failed delete is ignored by runCatching.
                                if (targetFile.exists()) {
                                    runCatching {
                                        targetFile.delete()
                                    }
                                }
                                DocumentCopyHelper.copyTo(
                                    it,
                                    activity,
                                    dir,
                                    FileEntry(name = it.name ?: ""),
                                    object : ErrorCallback() {
                                        // Both overrides call super first, so the base
                                        // ErrorCallback behaviour still runs before call receives
                                        // the result.
                                        override fun onSuccess(result: Any) {
                                            super.onSuccess(result)
                                            call.invoke(dir + it.name)
                                        }

                                        override fun onError(errorCode: ErrorCallback.ErrorType) {
                                            super.onError(errorCode)
                                            LogController.error(TAG, "拷贝失败，错误码 = $errorCode")
                                            call.invoke(null)
                                        }
                                    })
                            }
                        } else {
                            call.invoke(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the result is OK, data is present and the code is one of the three
     * request codes. It returns as soon as the copy has started, not when it finishes. For
     * IMAGE_REQUEST_CODE at millis 1700000000000 the target is <cache>/1700000000000.png. The
     * extension follows the request code, not the content. okCall later gets the path, or "" on
     * failure, on the main thread.
     */
    fun handleActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?, okCall: (String?) -> Unit): Boolean {
        var handled = false
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            LogController.error(TAG, "onActivityResult-》$uri")
            val curPath = if (requestCode == IMAGE_REQUEST_CODE) {
                StorageHelper.instance.getCachePath() + "/" + System.currentTimeMillis() + ".png"
            } else if (requestCode == VIDEO_REQUEST_CODE) {
                StorageHelper.instance.getCachePath() + "/" + System.currentTimeMillis() + ".MP4"
            } else if (requestCode == AUDIO_REQUEST_CODE) {
                StorageHelper.instance.getCachePath() + "/" + System.currentTimeMillis() + ".wav"
            } else {
                ""
            }
            if (curPath.isNotEmpty()) {
                copyUriToFile(activity, uri, curPath) { path ->
                    BackgroundTaskHelper.runOnMain { okCall.invoke(path ?: "") }
                }
                handled = true
            }
        }
        return handled
    }

    /**
     * The empty callback fits types 1 and 2, whose result comes through handleActivityResult.
     */
    fun requestPermissionAndPick(activity: FragmentActivity, type: Int) {
        requestStoragePermission(activity) {
            selectMedia(activity, type) { }
        }
    }

    /**
     * Any code other than the image or audio code falls back to the video picker.
     */
    fun startPickIntent(activity: FragmentActivity, requestCode: Int) {
        val intent = if (requestCode == IMAGE_REQUEST_CODE) {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
        } else {
            Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Type 3 takes the StorageHelper picker branch of selectMedia, which passes the type on to
     * pickFile.
     */
    fun pickAudioFile(activity: FragmentActivity, call: (String?) -> Unit) {
        requestStoragePermission(activity) {
            selectMedia(activity, 3, call)
        }
    }

    /**
     * The IKeepAll marker keeps the class. The fields hold the constructor defaults unless the
     * caller overrides them.
     */
    class FileMateModel(
        var Label: String = "1",
        var ContentProducer: String = "YOUR_CONTENT_PRODUCER_ID",//内容产生者id
        var ContentPropagator: String = "YOUR_CONTENT_PRODUCER_ID",//内容传播者id
        var ReserveCode1: String = "YOUR_CONTENT_PRODUCER_ID",
        var ReserveCode2: String = "no",//保留字段2
    ) : IKeepAll {
        //固定前缀+自生产messID 唯一id
        var ProducelID = ""
        //固定前缀+自生产messID 唯一id
        var PropagateID = ""

        /**
         * One nanoTime value feeds both IDs, so they always match. With 987654321 both end in
         * _987654321. Separate instances usually differ, though nanoTime doesn't guarantee it.
         */
        init {
            val messID = System.nanoTime().toString()
            ProducelID = "YOUR_CONTENT_PRODUCER_ID_$messID"
            PropagateID = "YOUR_CONTENT_PRODUCER_ID_$messID"
        }
    }
}
