/*
 * Runs once a clone attempt reports back: after hiding the loading indicator, it either asks the
 * server to change voice rights for the new voice id or toasts the failure along with the id.
 */
package com.renlevex.app.activities.copyvoice

import com.renlevex.app.net.HttpService
import kotlin.jvm.internal.Ref

class CloneAction(
    private val spkDialog: SpkManagerDialog,
    private val ok: Boolean,
    private val voiceId: String,
    private val pathRef: Ref.ObjectRef<String>
) : () -> Unit {

    override fun invoke() {
        spkDialog.dismissLoading()
        // An empty voiceId counts as failure even when ok is true; on success pathRef is passed on
        // so PermissionChangeCallback can delete that file.
        if (ok && voiceId.isNotEmpty()) {
            spkDialog.showLoading("处理中...", true)
            HttpService.updateVoiceRights(
                1, voiceId,
                callback = PermissionChangeCallback(spkDialog, pathRef, voiceId)
            )
        } else {
            spkDialog.showToast("克隆失败;$voiceId")
        }
    }
}
