/*
 * Uploads the file at the given path if it exists, else toasts a retry; it leaves the loading
 * indicator untouched.
 */
package com.renlevex.app.activities.copyvoice

import java.io.File

class LocalFileAction(
    private val path: String,
    private val spkDialog: SpkManagerDialog
) : () -> Unit {

    override fun invoke() {
        val file = File(path)
        if (file.exists()) {
            spkDialog.uploadFile(file)
        } else {
            spkDialog.showToast("选择音频失败,请重新选择")
        }
    }
}
