/*
 * Runs onSuccess when the result is ok; otherwise shows the server message as a toast through the
 * dialog.
 */
package com.renlevex.app.activities.copyvoice

class ResultDispatchAction(
    private val isOk: Boolean,
    private val onSuccess: () -> Unit,
    private val spkDialog: SpkManagerDialog,
    private val msg: String
) : () -> Unit {

    override fun invoke() {
        if (isOk) {
            onSuccess()
        } else {
            spkDialog.showToast(msg)
        }
    }
}
