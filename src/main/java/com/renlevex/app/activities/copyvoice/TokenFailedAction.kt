/*
 * Hides the loading indicator and shows a retry toast that mentions the recording token.
 */
package com.renlevex.app.activities.copyvoice

class TokenFailedAction(
    private val spkDialog: SpkManagerDialog
) : () -> Unit {

    override fun invoke() {
        spkDialog.dismissLoading()
        spkDialog.showToast("获取录音token,请重试")
    }
}
