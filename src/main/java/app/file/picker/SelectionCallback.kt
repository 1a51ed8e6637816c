/*
 * Picker listener with two outcomes: a list of chosen URIs, or cancellation.
 */
package app.file.picker

import android.net.Uri

interface SelectionCallback {
    fun onFilesSelected(files: List<Uri>)
    fun onCancelled()
}
