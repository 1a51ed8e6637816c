/*
 * Finishes a sendReq call: it takes msg and data from the response, logs the time elapsed since
 * startTime, and passes both to the caller's callback.
 */
package com.renlevex.app.net

import app.log.LogController
import com.renlevex.app.activities.chat.model.ChatRespContent
import kotlin.jvm.internal.Ref

class SendReqCallback(
    private val resp: Ref.ObjectRef<IBaseResp<ChatRespContent>>,
    private val startTime: Ref.LongRef,
    private val callback: (String?, ChatRespContent?) -> Unit
) : () -> Unit {

    override fun invoke() {
        // Safe calls let a missing response yield null msg and data rather than throw.
        val data = resp.element?.data
        val msg = resp.element?.msg

        val endTime = System.currentTimeMillis()
        // seconds
        val gone = (endTime - startTime.element) / 1000
        // Elapsed time is whole seconds by integer division, so 2900 ms logs as 2.
        LogController.error("MyDebug-耗时", "sendTemplateReq---->请求耗时：" + gone + "秒")

        callback(msg, data)
    }
}
