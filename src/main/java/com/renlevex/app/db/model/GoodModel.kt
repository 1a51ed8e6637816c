/*
 * Plain holder for one product's selection flag, id, prices and text.
 */
package com.renlevex.app.db.model

import com.selladex.lib_base.utils.IKeepAll

class GoodModel: IKeepAll {
    var selected = false
    var id: Int = 0
    var currentPrice = 0
    var originalPrice = 0
    var title = ""
    var subTitle = ""
    var description = ""
}
