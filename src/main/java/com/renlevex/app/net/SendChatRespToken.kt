package com.renlevex.app.net

import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.chat.model.ChatRespContent

/**
 * The subclass keeps the generic type at runtime for Gson.
 */
class SendChatRespToken : TypeToken<IBaseResp<ChatRespContent>>()
