/*
 * View model that passes calls to HttpService. requestTheme goes to requestChat and requestAiText
 * to requestAiText, each handing the same message-and-content callback straight through.
 */
package com.renlevex.app.activities.aitheme

import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.activities.chat.model.ChatRespContent
import com.renlevex.app.db.model.RoleContentInfo
import com.renlevex.app.net.HttpService

class AiThemeViewModel : BaseViewModel() {

    fun requestTheme(params: HashMap<String, String>, call: (String, ChatRespContent?) -> Unit) {
        HttpService.requestChat(params, call)
    }

    fun requestAiText(params: HashMap<String, String>, call: (String, ChatRespContent?) -> Unit) {
        HttpService.requestAiText(params, call)
    }

    fun applyRoleInfo(model: RoleContentInfo) {

    }


}
