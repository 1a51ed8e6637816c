/*
 * Mutable data holder with three required fields and optional extras; toneValue starts at 4f,
 * languageId at 0 and toneStr empty.
 */
package com.renlevex.app.activities.copyvoice

import com.selladex.lib_base.utils.IKeepAll

class SpkModel(
    var type: Int,
    var name: String,
    var spkId: String,
    var isPreModel: Boolean = true,
    var yinGao: Int? = null,
    var yushu: Int? = null,
    var icon: Int? = null
) : IKeepAll {

    var toneValue: Float? = 4f

    var languageId = 0

    var languages: ArrayList<LanguageModel>? = null

    var tones: ArrayList<ToneModel>? = null

    var toneStr: String? = ""

}
