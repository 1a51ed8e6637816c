/*
 * Opens a system content picker for one or many items filtered by MIME type, and returns the
 * chosen URIs through typed callbacks. pickFiles picks the GetMultiContent or GetContent contract,
 * builds its intent, optionally sets a starting location and launches it through launchForResult.
 * The same contract then parses the raw result. pickImages, pickVideos and pickAudio fix the MIME
 * filter and pass no initial URI.
 */
package app.file.picker

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import com.renlevex.app.widgets.selectFile.storage.GetContent
import com.renlevex.app.widgets.selectFile.storage.GetMultiContent

object MediaPicker {

    fun pickFiles(
        activity: FragmentActivity,
        mimeTypes: Array<String>,
        multiple: Boolean,
        initialUri: Uri? = null,
        onPicked: ((Uri?) -> Unit)? = null,
        onPickedMultiple: ((List<Uri?>) -> Unit)? = null,
        callback: ((Int, Int, android.content.Intent?) -> Unit)? = null
    ) {
        // The contract is also captured by the result handler, so parsing matches the intent that
        // was launched.
        val contract: ActivityResultContract<Array<String>, *> = if (multiple) GetMultiContent() else GetContent()
        // An empty filter accepts any type
        val mimes = if (mimeTypes.isEmpty()) arrayOf("*/*") else mimeTypes
        val intent: android.content.Intent
        if (contract is GetMultiContent) {
            intent = contract.createIntent(activity, mimes)
        } else {
            intent = (contract as GetContent).createIntent(activity, mimes)
        }
        // EXTRA_INITIAL_URI exists from API 26 (O); on older devices the initial URI is ignored.
        if (initialUri != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.putExtra(android.provider.DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        }
        activity.launchForResult(intent, 0) { requestCode, resultCode, data ->
            if (multiple) {
                // Multiple mode reads a list for onPickedMultiple, and single mode reads one Uri
                // that may be null for onPicked; only the matching callback runs.
                @Suppress("UNCHECKED_CAST")
                val uris = contract.parseResult(resultCode, data) as List<Uri?>
                onPickedMultiple?.invoke(uris)
            } else {
                val uri = contract.parseResult(resultCode, data) as Uri?
                onPicked?.invoke(uri)
            }
            // The raw callback runs after the typed one, with request code 0 as passed at launch.
            callback?.invoke(requestCode, resultCode, data)
        }
    }

    fun pickImages(
        activity: FragmentActivity,
        multiple: Boolean = false,
        onPicked: ((Uri?) -> Unit)? = null,
        onPickedMultiple: ((List<Uri?>) -> Unit)? = null,
        callback: ((Int, Int, android.content.Intent?) -> Unit)? = null
    ) {
        pickFiles(activity, arrayOf("image/*"), multiple, null, onPicked, onPickedMultiple, callback)
    }

    fun pickVideos(
        activity: FragmentActivity,
        multiple: Boolean = false,
        onPicked: ((Uri?) -> Unit)? = null,
        onPickedMultiple: ((List<Uri?>) -> Unit)? = null,
        callback: ((Int, Int, android.content.Intent?) -> Unit)? = null
    ) {
        pickFiles(activity, arrayOf("video/*"), multiple, null, onPicked, onPickedMultiple, callback)
    }

    fun pickAudio(
        activity: FragmentActivity,
        multiple: Boolean = false,
        onPicked: ((Uri?) -> Unit)? = null,
        onPickedMultiple: ((List<Uri?>) -> Unit)? = null,
        callback: ((Int, Int, android.content.Intent?) -> Unit)? = null
    ) {
        pickFiles(activity, arrayOf("audio/*"), multiple, null, onPicked, onPickedMultiple, callback)
    }
}
