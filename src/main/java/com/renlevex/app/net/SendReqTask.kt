/*
 * Sends a caller-built parameter map to the server's sendReq endpoint as a JSON body and delivers
 * the parsed ChatRespContent reply through SendReqCallback. It copies the parameters, serializes
 * them with Gson, makes a blocking ApiClient call, and parses the reply with SendReqRespToken.
 * After normalizing failures, it schedules the callback via BackgroundTaskHelper. The startTime
 * reference is carried through unchanged so the callback can log elapsed time.
 */
package com.renlevex.app.net

import app.thread.BackgroundTaskHelper
import app.http.JsonBodyBuilder
import app.common.JsonUtils
import app.network.ApiClient
import app.network.DeleteCacheTask
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import com.renlevex.app.activities.chat.model.ChatRespContent
import okhttp3.Request
import java.util.HashMap
import kotlin.jvm.internal.Ref

class SendReqTask(private val params: HashMap<String, String>, private val startTime: Ref.LongRef, private val callback: (String?, ChatRespContent?) -> Unit) : () -> Unit {
    override fun invoke() {
        // Copies params into a fresh HashMap when the task runs, so the serialized map is a
        // snapshot of the caller's entries at that moment.
        val paramMap = HashMap<String, String>()
        for (entry in params.entries) {
            paramMap[entry.key] = entry.value
        }

        val result = Ref.ObjectRef<IBaseResp<ChatRespContent>>()
        val url = HttpService.baseUrl + "/ai/sendReq"

        val requestBuilder=Request.Builder()
        requestBuilder.url(url)
        val formBuilder = JsonBodyBuilder()
        // Gson turns the map into a flat JSON object, for example {"a":"1"} for key a and value 1,
        // which JsonBodyBuilder wraps as the POST body.
        val json = JsonUtils.gson.toJson(paramMap)
        formBuilder.setJson(json)
        requestBuilder.post(formBuilder.toRequestBody())

        var resp: IBaseResp<ChatRespContent>? = null
        val respStr = ApiClient.execute(requestBuilder.build())
        if (!respStr.isNullOrEmpty()) {
            try {
                val type = SendReqRespToken().type
                resp = JsonUtils.gson.fromJson<IBaseResp<ChatRespContent>>(respStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Any unparsed reply becomes a networkErrorCode response with the fixed retry message
        // rather than null.
        if (resp == null) {
            val failMsg = Ref.ObjectRef<String>()
            failMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(DeleteCacheTask(failMsg))
            }
            resp = IBaseResp(ServerConfig.networkErrorCode, failMsg.element)
        } else {
            // A verify failure drops data, so the callback then receives the message with null
            // content.
            if (!resp.verify()) {
                resp.data = null
            }
        }
        result.element = resp
        // startTime is passed along unchanged, and SendReqCallback computes elapsed seconds from
        // it.
        BackgroundTaskHelper.execute(SendReqCallback(result, startTime, callback))
    }
}
