/*
 * View model that hands the AI text parameter map and its message-and-content callback straight to
 * HttpService.requestAiText, adding no logic of its own.
 */
package com.renlevex.app.activities.aitext

import com.selladex.lib_base.base.BaseViewModel
import com.renlevex.app.activities.chat.model.ChatRespContent
import com.renlevex.app.net.HttpService

/**
 * 生成文案
 */
class CreateAiTextViewModel : BaseViewModel() {

    fun requestAiText(params: HashMap<String, String>, call: (String, ChatRespContent?) -> Unit) {
        HttpService.requestAiText(params, call)
    }
}
