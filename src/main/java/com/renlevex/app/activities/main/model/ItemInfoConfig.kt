/*
 * Serializable per-item field settings. maxLength defaults to -1, type defaults to 0, and id,
 * itemId, required and tip start as null.
 */
package com.renlevex.app.activities.main.model

import com.selladex.lib_base.utils.IKeepAll
import java.io.Serializable

class ItemInfoConfig : Serializable, IKeepAll {
    var id: Int? = null
    var itemId: Int? = null
    var required: Int? = null
    var tip: String? = null
    var tempMark: String = ""
    var maxLength: Int = -1
    var type: Int = 0
    var title: String = ""

}
