/*
 * Mutable string record whose fields all default to empty rather than null.
 */
package com.renlevex.app.manager

import com.selladex.lib_base.utils.IKeepAll

class AppItemConfig : IKeepAll {
     var keyId: String = ""

    var title: String = ""

    var value: String = ""
    var url: String = ""

    var action: String = ""

    var image: String = ""
    var remark: String = ""
}
