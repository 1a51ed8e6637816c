/*
 * Handles the server reply to the voice-rights change: logs it, deletes the file at pathRef, then
 * on success refreshes user info with VoiceGenerateCallback finishing the flow, or on failure
 * hides the loading.
 */
package com.renlevex.app.activities.copyvoice

import app.log.LogController
import com.renlevex.app.net.HttpService
import kotlin.jvm.internal.Ref

class PermissionChangeCallback(
    private val spkDialog: SpkManagerDialog,
    private val pathRef: Ref.ObjectRef<String>,
    private val voiceId: String
) : (Boolean, String) -> Unit {

    override fun invoke(isOk: Boolean, msg: String) {
        LogController.error(spkDialog.logTag, "权益修改->isOk=$isOk;msg=$msg")
        // The delete runs on both outcomes, so the file at pathRef is discarded whether or not the
        // rights change succeeded.
        HttpService.deleteFile(pathRef.element)
        if (isOk) {
            HttpService.fetchUserInfo(VoiceGenerateCallback(spkDialog, voiceId))
        } else {
            spkDialog.dismissLoading()
        }
    }
}
