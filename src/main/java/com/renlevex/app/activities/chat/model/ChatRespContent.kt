package com.renlevex.app.activities.chat.model

import com.selladex.lib_base.utils.IKeepAll

/**
 * The data of an AI reply (/ai/sendChat, /ai/sendReq, /ai/sendAiTextCreate).
 */
class ChatRespContent : IKeepAll {
    var content: String = ""
}
