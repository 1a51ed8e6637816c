/*
 * Holds one speaker entry belonging to a user and converts it into the SpkModel used elsewhere.
 */
package com.renlevex.app.db.model

import app.voice.media.SpeakerRepository
import com.selladex.lib_base.utils.IKeepAll
import com.renlevex.app.activities.copyvoice.SpkModel

class UserSpkModel: IKeepAll {
    var id: Int = 0
    var uid = -1
    var spkid: String? = null
    var spkTitle: String? = null

    fun toSpkModel(): SpkModel {
        // Missing title or spkid become empty strings; yushu and yinGao are then set from
        // SpeakerRepository defaults rather than from this record.
        return SpkModel(99,spkTitle?:"", spkid?:"", false)
            .also {
                it.yushu = SpeakerRepository.getDefaultSpeed()
                it.yinGao = SpeakerRepository.getDefaultPitch()
            }
    }

}
