/*
 * Opens the picker intent that PickerIntentFactory builds from the params and turns its result
 * into a list of Uris for a SelectionCallback. launchPicker stores the callback before it starts
 * the picker, so the result goes to the callback of the latest launch. onActivityResult ignores
 * every other request code.
 */
package com.renlevex.app.widgets.selectFile.storage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.file.picker.PickerIntentFactory
import app.file.picker.PickerParams
import app.file.picker.SelectionCallback

/**
 * Headless fragment that opens the Storage Access Framework picker and reports the chosen Uris.
 */
class SAFFragment : Fragment() {
    private var callback: SelectionCallback? = null

    fun launchPicker(activity: FragmentActivity, params: PickerParams, callback: SelectionCallback?) {
        this.callback = callback
        startActivityForResult(PickerIntentFactory.buildIntent(params), REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        // A single pick arrives in data.data and a multiple pick in clipData, so both are gathered
        // into one list.
        val uris = ArrayList<Uri>()
        data?.data?.let { uris.add(it) }
        data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        // A cancelled or failed result, or an OK result that carries no Uri, all go to
        // onCancelled.
        if (resultCode == Activity.RESULT_OK && uris.isNotEmpty()) callback?.onFilesSelected(uris) else callback?.onCancelled()
    }

    companion object {
        private const val REQUEST_CODE = 21010
    }
}
