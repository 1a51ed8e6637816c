package com.renlevex.app.activities.mine.model

import com.selladex.lib_base.utils.IKeepAll

/**
 * The pre-order reply; wxPayModel holds the fields of a WeChat PayReq.
 */
class PayModel : IKeepAll {
    var wxPayModel: WxPayModel? = null

    class WxPayModel : IKeepAll {
        var partnerId = ""
        var prepayId = ""
        var nonceStr = ""
        var timestamp = ""
        var sign = ""
    }
}
