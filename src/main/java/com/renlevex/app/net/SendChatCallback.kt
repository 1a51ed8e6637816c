package com.renlevex.app.net

import com.renlevex.app.activities.chat.model.ChatRespContent
import kotlin.jvm.internal.Ref

class SendChatCallback(private val resp: Ref.ObjectRef<IBaseResp<ChatRespContent>>, private val callback: (IBaseResp<ChatRespContent>) -> Unit) : () -> Unit {

    /**
     * Delivers the response that SendChatTask stored before queuing this task.
     */
    override fun invoke() {
        callback(resp.element)
    }
}
