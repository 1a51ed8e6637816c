/*
 * Finishes fetching the recording text: hides the loading, then stores the token and segments in
 * the dialog and shows the add-copy view, or toasts a retry when no segments came back.
 */
package com.renlevex.app.activities.copyvoice

import com.renlevex.app.activities.copyvoice.ifly.voicecopy.Train
import kotlin.jvm.internal.Ref

class TextFetchedAction(
    private val spkDialog: SpkManagerDialog,
    private val segsRef: Ref.ObjectRef<Train.Segs?>,
    private val tokenRef: Ref.ObjectRef<String?>
) : () -> Unit {

    override fun invoke() {
        spkDialog.dismissLoading()
        // A null segment set returns here before setToken, so the token is not stored on failure.
        val segs = segsRef.element ?: run {
            spkDialog.showToast("获取录音文本失败,请重试")
            return
        }
        spkDialog.setToken(tokenRef.element)
        spkDialog.setCurrentSeg(segs)
        spkDialog.showAddCopyView()
    }
}
