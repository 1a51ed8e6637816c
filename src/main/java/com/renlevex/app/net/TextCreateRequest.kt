/*
 * Posts the caller's text parameters as JSON to sendAiTextCreate and passes the parsed
 * ChatRespContent reply, with the caller's start time, to TextCreateResult. A reply that is blank
 * or fails to parse becomes a requestFailedCode response. A reply that fails verify() keeps its
 * msg but loses its data.
 */
package com.renlevex.app.net

import app.network.ApiClient
import app.network.DeleteCacheTask as NetworkErrorToast
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import app.http.JsonBodyBuilder
import app.thread.BackgroundTaskHelper
import app.common.JsonUtils
import com.renlevex.app.activities.chat.model.ChatRespContent
import kotlin.jvm.internal.Ref
import okhttp3.Request

class TextCreateRequest(
    private val textParams:HashMap<String, String>,
    private val startTime:Ref.LongRef,
    private val onResult:(String?, ChatRespContent?)->Unit,
):()->Unit{
    override fun invoke() {
        val params=HashMap<String, String>()
        // Entries are copied into a new map before serializing, so the JSON holds textParams as
        // they are at this point.
        textParams.forEach{ params[it.key]= it.value }
        val response= Ref.ObjectRef<IBaseResp<ChatRespContent>?>()
        val url = "${HttpService.baseUrl}/ai/sendAiTextCreate"
        val builder = Request.Builder()
        builder.url(url)
        val body = JsonBodyBuilder()
        val json = JsonUtils.getGson().toJson(params)
        body.setJson(json)
        builder.post(body.build())
        val respText = ApiClient.execute(builder.build())
        var resp: IBaseResp<ChatRespContent>? = if (!respText.isNullOrEmpty()) {
            try {
                JsonUtils.getGson().fromJson<IBaseResp<ChatRespContent>>(respText, TextCreateRespType().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // Builds a failure response. The toast is queued only when NetworkUtils.isConnected() returns false.
        if (resp == null) {
            val errorMsg = Ref.ObjectRef<String>()
            errorMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(NetworkErrorToast(errorMsg))
            }
            resp = IBaseResp(ServerConfig.requestFailedCode, errorMsg.element)
        } else if (!resp.verify()) {
            resp.data = null
        }
        // The holder is filled before the callback is queued, and TextCreateResult reads it when
        // it runs.
        response.element=resp
        BackgroundTaskHelper.execute(TextCreateResult(response,startTime,onResult))
    }
}
