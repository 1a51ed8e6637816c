/*
 * Finishes a text-create request. It calls UserManager consumeAiChat only when data arrived, logs
 * the elapsed time in whole seconds, and then passes msg and data to onResult.
 */
package com.renlevex.app.net

import app.config.UserManager
import app.log.LogController
import com.renlevex.app.activities.chat.model.ChatRespContent
import kotlin.jvm.internal.Ref

class TextCreateResult(
    private val response:Ref.ObjectRef<IBaseResp<ChatRespContent>?>,
    private val startTime:Ref.LongRef,
    private val onResult:(String?, ChatRespContent?)->Unit,
):()->Unit{
    override fun invoke() {
        val data=response.element?.data
        val msg=response.element?.msg
        if (data!=null)
            UserManager.instance.consumeAiChat()
        // Integer division truncates, so for example 4500 ms is logged as 4 seconds.
        LogController.error("MyDebug-耗时","sendTemplateReq---->请求耗时：${(System.currentTimeMillis()-startTime.element)/1000}秒")
        onResult(msg,data)
    }
}
