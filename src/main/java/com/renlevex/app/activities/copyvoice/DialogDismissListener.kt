/*
 * Dialog callback that, on confirm, dismisses the dialog before running the supplied action;
 * cancel is left to the interface's default handling.
 */
package com.renlevex.app.activities.copyvoice

import android.app.Dialog
import app.privacy.DialogHelper

class DialogDismissListener(
    private val action: () -> Unit
) : DialogHelper.DialogCallback {

    override fun onOk(dialog: Dialog?, checkedKey: String?, checkedValue: Any?) {
        dialog?.dismiss()
        action()
    }

    override fun onCancel(dialog: Dialog?, checkedValue: Any?) {
        super.onCancel(dialog, checkedValue)
    }
}
