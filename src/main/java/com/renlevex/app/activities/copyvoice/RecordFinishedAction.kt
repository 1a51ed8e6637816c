/*
 * Logs the finished recording and, only when a file is present, shows it in the dialog; a null
 * file is just logged.
 */
package com.renlevex.app.activities.copyvoice

import app.log.LogController
import java.io.File

class RecordFinishedAction(
    private val spkDialog: SpkManagerDialog,
    private val file: File?
) : () -> Unit {
    override fun invoke() {
        LogController.errorTagged(spkDialog.logTag, "录制完成：onResult--->$file")
        file?.let { spkDialog.showRecordResult(it) }
    }
}
