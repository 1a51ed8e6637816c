/*
 * Sets yinGao on the shared model reference, if any, and persists it via
 * SpeakerRepository.updateSpeaker, which is called even when the reference holds null.
 */
package com.renlevex.app.activities.copyvoice

import app.voice.media.SpeakerRepository
import kotlin.jvm.internal.Ref

class YinGaoUpdater(private val model: Ref.ObjectRef<SpkModel?>) : (Int) -> Unit {
    fun updateYinGao(it: Int) {
        model.element?.yinGao = it
        SpeakerRepository.updateSpeaker(model.element)
    }

    override fun invoke(p1: Int) {
        updateYinGao(p1)
    }
}
