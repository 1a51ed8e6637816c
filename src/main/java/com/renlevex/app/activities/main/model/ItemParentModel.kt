/*
 * Parent item record. Unlike the other models here, it is not Serializable.
 */
package com.renlevex.app.activities.main.model

import com.selladex.lib_base.utils.IKeepAll

class ItemParentModel : IKeepAll {
    var id: String = ""
    var sort: Int = 0
    var title: String = ""
    var context: String = ""
    var type: Int = 0

}
