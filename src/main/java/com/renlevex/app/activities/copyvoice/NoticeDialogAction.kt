/*
 * Shows a notice dialog of recording guidelines on the dialog's activity; confirming goes through
 * DismissThenSkipListener, which closes the notice and starts training.
 */
package com.renlevex.app.activities.copyvoice

import app.privacy.DialogHelper

class NoticeDialogAction(
    private val spkDialog: SpkManagerDialog
) : () -> Unit {

    override fun invoke() {
        // The four numbered points cover matching the training text, a quiet closed room, steady
        // distance from the microphone, and natural speech without extra noise.
        DialogHelper.showNoticeDialog(
            spkDialog.activity,
            "录音注意点：\n" +
                    "1、要求录音音频内容和给定的训练文本保持一致，否则会导致音频检测失败。\n" +
                    "2、建议选择10平米左右的密闭房间进行录制，避免外界人声、交通噪音、电脑风扇声等噪声影响。\n" +
                    "3、建议离录音设备50cm之内，保持距离稳定，防止音量大小不一致，讲话的气流不要正对录音设备，避免喷麦带来的噪音。\n" +
                    "4、音频录制时，需要保持自然对话的状态，不要刻意压低声音或改变说话方式；尽量保持姿态稳定，减少不必要的衣物摩擦音、鼠标键盘敲击声、椅子挪动等人为噪音",
            callback = DismissThenSkipListener(spkDialog)
        )
    }
}
