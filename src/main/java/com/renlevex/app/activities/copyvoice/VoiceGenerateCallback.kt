/*
 * Ends the clone flow once user info is refreshed: hides loading and, on success, toasts, selects
 * a new SpkModel built from the default user type, exclusive label and voice name, then shows the
 * use-voice view.
 */
package com.renlevex.app.activities.copyvoice

import app.voice.media.SpeakerRepository

class VoiceGenerateCallback(
    private val spkDialog: SpkManagerDialog,
    private val voiceName: String
) : (Boolean, String) -> Unit {

    override fun invoke(isOk: Boolean, msg: String) {
        spkDialog.dismissLoading()
        if (isOk) {
            spkDialog.showToast("您的专属音色已经生成成功")
            spkDialog.setSelectedModel(SpkModel(SpeakerRepository.userTypeDefault(), spkDialog.exclusiveLabel, voiceName, false))
            spkDialog.showUseVoice()
        }
    }
}
