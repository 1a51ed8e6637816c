/*
 * Tags content with an integer type; the nested model writes its request and response strings as
 * JSON through Gson.
 */
package com.renlevex.app.manager

import app.common.JsonUtils
import com.selladex.lib_base.utils.IKeepAll

class StatisticsModel(var type: Int) : IKeepAll {
    var content: String = ""

    class AiDataModel(var req: String? = "", var resp: String? = "") : IKeepAll {
        fun toJson(): String {
            return JsonUtils.getGson().toJson(this)
        }
    }
}
