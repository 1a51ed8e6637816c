/*
 * Describes one text-creation entry (id, title, type, key) with an optional list of input field
 * configs, each of which can carry its own list of title/value choices for selection.
 */
package com.renlevex.app.activities.aitheme.model

import com.selladex.lib_base.utils.IKeepAll

import java.util.ArrayList

class AiTextCreateModel(
    var id: Int,
    var title: String,
    var type: Int,
    var itemKey: String,
    var configs: ArrayList<ItemConfigModel>? = null
) : IKeepAll {

    class ItemConfigModel : IKeepAll {
        var title: String = ""
        var input_key: String = ""
        var input_hint: String = ""
        var len: Int = -1
        var canEmpty = false
        var selectItems: ArrayList<SelectItemModel>? = null
    }

    class SelectItemModel : IKeepAll {
        var title: String = ""
        var value: String = ""
    }

}
