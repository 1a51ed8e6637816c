/*
 * Sends text to the server's checkContext endpoint as a form field, parses the JSON reply with
 * Gson into an IBaseResp, and schedules CheckContextCallback to deliver it. Control runs in order:
 * build the request, make a blocking call through ApiClient, parse, normalize, then dispatch. The
 * Ref holder is the only state shared with the callback.
 */
package com.renlevex.app.net

import app.thread.BackgroundTaskHelper
import app.common.JsonUtils
import app.network.ApiClient
import app.network.DeleteCacheTask
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import okhttp3.Request
import okhttp3.FormBody
import java.util.HashMap
import kotlin.jvm.internal.Ref

class CheckContextTask(private val content: String, private val callback: (IBaseResp<*>) -> Unit) : () -> Unit {

    override fun invoke() {
        val result = Ref.ObjectRef<IBaseResp<*>>()
        val url = HttpService.baseUrl + "/ai/checkContext"

        val jsonMap = HashMap<String, String>()
        // The single form field is named content, so content "hi" is sent as content=hi,
        // form-encoded by OkHttp.
        jsonMap["content"] = content

        val requestBuilder=Request.Builder()
        requestBuilder.url(url)
        val formBuilder = FormBody.Builder()
        for (entry in jsonMap.entries) {
            formBuilder.add(entry.key, entry.value)
        }
        requestBuilder.post(formBuilder.build())

        var resp: IBaseResp<*>? = null
        val respStr = ApiClient.execute(requestBuilder.build())
        if (!respStr.isNullOrEmpty()) {
            try {
                val type = CheckContextRespToken().type
                resp = JsonUtils.gson.fromJson<IBaseResp<*>>(respStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Falls back when nothing was parsed, so the callback gets a response carrying
        // ServerConfig.networkErrorCode and the fixed retry message instead of null.
        if (resp == null) {
            val failMsg = Ref.ObjectRef<String>()
            failMsg.element = "网络或链接错误，请重试"
            // Only when the device reports no connection is DeleteCacheTask also scheduled, with
            // the same message reference; the fallback response is built either way.
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(DeleteCacheTask(failMsg))
            }
            resp = IBaseResp<Any>(ServerConfig.networkErrorCode, failMsg.element)
        } else {
            // Failing verify clears data, so callers must handle null data even when a reply
            // arrived.
            if (!resp.verify()) {
                resp.data = null
            }
        }
        result.element = resp
        BackgroundTaskHelper.execute(CheckContextCallback(callback, result))
    }
}
