/*
 * Posts a chat message, with its title, theme, group and sender name, to the server's sendChat
 * endpoint and returns the parsed reply typed as IBaseResp of ChatRespContent. Control runs in
 * order: build the form, make a blocking ApiClient call, parse with Gson using SendChatRespToken,
 * apply the fallback or verify, then schedule SendChatCallback through BackgroundTaskHelper with
 * the filled Ref holder.
 */
package com.renlevex.app.net

import app.thread.BackgroundTaskHelper
import app.common.JsonUtils
import app.network.ApiClient
import app.network.DeleteCacheTask
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import com.renlevex.app.activities.chat.model.ChatRespContent
import okhttp3.Request
import okhttp3.FormBody
import java.util.HashMap
import kotlin.jvm.internal.Ref

class SendChatTask(private val title: String, private val themeId: String, private val content: String, private val groupId: String, private val sendName: String, private val callback: (IBaseResp<ChatRespContent>) -> Unit) : () -> Unit {

    override fun invoke() {
        val result = Ref.ObjectRef<IBaseResp<ChatRespContent>>()
        val url = HttpService.baseUrl + "/ai/sendChat"

        // All five constructor strings go out as same-named form fields, in HashMap iteration
        // order.
        val jsonMap = HashMap<String, String>()
        jsonMap["title"] = title
        jsonMap["themeId"] = themeId
        jsonMap["content"] = content
        jsonMap["groupId"] = groupId
        jsonMap["sendName"] = sendName

        val requestBuilder=Request.Builder()
        requestBuilder.url(url)
        val formBuilder = FormBody.Builder()
        for (entry in jsonMap.entries) {
            formBuilder.add(entry.key, entry.value)
        }
        requestBuilder.post(formBuilder.build())

        var resp: IBaseResp<ChatRespContent>? = null
        val respStr = ApiClient.execute(requestBuilder.build())
        if (!respStr.isNullOrEmpty()) {
            try {
                val type = SendChatRespToken().type
                resp = JsonUtils.gson.fromJson<IBaseResp<ChatRespContent>>(respStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // With no parsed reply, the callback still gets a response built from networkErrorCode
        // plus the fixed retry message.
        if (resp == null) {
            val failMsg = Ref.ObjectRef<String>()
            failMsg.element = "网络或链接错误，请重试"
            // The connectivity check decides only whether DeleteCacheTask runs; the fallback
            // response is built either way.
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(DeleteCacheTask(failMsg))
            }
            resp = IBaseResp(ServerConfig.networkErrorCode, failMsg.element)
        } else {
            // A reply that fails verify reaches the callback with data null, and with its code and
            // message kept.
            if (!resp.verify()) {
                resp.data = null
            }
        }
        // The holder is filled before it is handed to SendChatCallback, so it is complete when
        // scheduled.
        result.element = resp
        BackgroundTaskHelper.execute(SendChatCallback(result, callback))
    }
}
