/*
 * Dialog callback that, on confirm, dismisses the dialog and then calls
 * SpkManagerDialog.startTrain; cancel defers to the interface default. NoticeDialogAction attaches
 * it.
 */
package com.renlevex.app.activities.copyvoice

import android.app.Dialog
import app.privacy.DialogHelper

class DismissThenSkipListener(
    private val spkDialog: SpkManagerDialog
) : DialogHelper.DialogCallback {

    override fun onOk(dialog: Dialog?, checkedKey: String?, checkedValue: Any?) {
        dialog?.dismiss()
        spkDialog.startTrain()
    }

    override fun onCancel(dialog: Dialog?, checkedValue: Any?) {
        super.onCancel(dialog, checkedValue)
    }
}
