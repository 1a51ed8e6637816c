/*
 * Lets a FragmentActivity pick an image, video or audio item and hands it back as a DocumentFile.
 * While FirstPickPrefs still reports a first pick, pickFile instead shows a dialog whose confirm
 * launches a directory-tree grant. Once a selection returns, the flag is cleared and pickFile
 * calls itself again, now taking the media path. The object also exposes the app cache path.
 */
package app.file.picker

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import app.core.App
import app.storage.FileUtils

object StorageHelper {
    val instance get() = this

    private val appContext: Context = App.instance.getAppContext()


    fun getCachePath(): String {
        // Prefers the external cache directory and falls back to the internal one; the returned
        // path always ends with a slash.
        return (appContext.externalCacheDir ?: appContext.cacheDir)!!.absolutePath + "/"
    }

    fun pickFile(activity: FragmentActivity, type: Int, onSuccess: (DocumentFile?) -> Unit) {
        //弹框 提示具体功能
        if (FirstPickPrefs.isFirstPick()) {
            val dialog = ActionDialog(activity)
            dialog.setOnConfirm {
                val params = PickerParams.Builder()
                    .setModel(PickType.FILE_TREE)
                    .setMultiple(true)
                    .build()
                //存储目录授权
                SafLauncher.launchSaf(
                    activity,
                    params,
                    callback = object : SelectionCallback {
                        override fun onFilesSelected(data: List<Uri>) {
                            dialog.dismiss()
                            FirstPickPrefs.markPicked()
                            // This call runs after markPicked, so it skips the dialog and goes
                            // straight to the media picker.
                            pickFile(activity, type, onSuccess)
                        }
                        override fun onCancelled() {
                        }
                    }
                )
            }
            dialog.show()
        } else {
            // type maps 1 to images, 2 to videos and 3 to audio; any other value logs an error and
            // reports null.
            when (type) {
                1 -> {
                    // A null uri leaves onSuccess uncalled.
                    MediaPicker.pickImages(activity, false, { uri ->
                        if (uri != null) {
                            val documentFile = FileUtils.fromUri(activity, uri)
                            onSuccess(documentFile)
                        }
                    })
                }

                2 -> {
                    MediaPicker.pickVideos(activity, false, { uri ->
                        if (uri != null) {
                            val documentFile = FileUtils.fromUri(activity, uri)
                            onSuccess(documentFile)
                        }
                    })
                }

                3 -> {
                    MediaPicker.pickAudio(activity, false, { uri ->
                        if (uri != null) {
                            val documentFile = FileUtils.fromUri(activity, uri)
                            onSuccess(documentFile)
                        }
                    })
                }

                else -> {
                    Log.e("StorageManager", "暂不支持给类型")
                    onSuccess(null)
                }
            }
        }
    }
}
