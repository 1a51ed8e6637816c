/*
 * Sets yushu on the shared model reference, if any, and persists it via
 * SpeakerRepository.updateSpeaker, which is called even when the reference holds null.
 */
package com.renlevex.app.activities.copyvoice

import app.voice.media.SpeakerRepository
import kotlin.jvm.internal.Ref

class YushuUpdater(private val model: Ref.ObjectRef<SpkModel?>) : (Int) -> Unit {
    fun updateYushu(it: Int) {
        model.element?.yushu = it
        SpeakerRepository.updateSpeaker(model.element)
    }

    override fun invoke(p1: Int) {
        updateYushu(p1)
    }
}
