/*
 * Serializable item record whose string fields all start empty.
 */
package com.renlevex.app.activities.main.model

import com.selladex.lib_base.utils.IKeepAll
import java.io.Serializable

class ItemInfoModel : Serializable, IKeepAll {
    var pId: String = ""
    var id: String = ""
    var title: String = ""
    var context: String = ""
    var userDesc: String = ""
    var userIcon: String = ""
    var bgIcon: String = ""
    var infoIcon: String = ""


    var modelKey = ""
    var modelId = ""

    var examTitle: String = ""
    var examContent: String = ""


    /**
     * busKey is not stored and is read from modelId on each access, so it follows any change to
     * modelId.
     */
    val busKey get() = modelId
}
