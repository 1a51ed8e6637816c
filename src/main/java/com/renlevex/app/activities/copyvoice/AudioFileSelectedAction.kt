/*
 * Hides the loading indicator, then uploads the chosen audio file through the dialog if it exists;
 * otherwise shows a retry toast.
 */
package com.renlevex.app.activities.copyvoice

import java.io.File

class AudioFileSelectedAction(private val spkDialog: SpkManagerDialog) : (String) -> Unit {

    override fun invoke(audioPath: String) {
        spkDialog.dismissLoading()
        val file = File(audioPath)
        if (file.exists()) {
            spkDialog.uploadFile(file)
        } else {
            spkDialog.showToast("选择音频失败,请重新选择")
        }
    }
}
