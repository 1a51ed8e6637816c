/*
 * Reports a StatisticsModel to the server's statistics endpoint as a JSON body and delivers the
 * parsed IBaseResp to the caller through StatisticsCallback. It builds a two-field map from the
 * model, serializes it with Gson, and makes a blocking ApiClient call. It then parses the reply
 * and either replaces a missing reply with a network-error response or clears data on a failed
 * verify. Finally it schedules the callback.
 */
package com.renlevex.app.net

import app.thread.BackgroundTaskHelper
import app.http.JsonBodyBuilder
import app.common.JsonUtils
import app.network.ApiClient
import app.network.DeleteCacheTask
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import com.renlevex.app.manager.StatisticsModel
import okhttp3.Request
import java.util.HashMap
import kotlin.jvm.internal.Ref

class StatisticsTask(private val model: StatisticsModel, private val callback: (IBaseResp<*>) -> Unit) : () -> Unit {

    override fun invoke() {
        val result = Ref.ObjectRef<IBaseResp<*>>()
        val url = HttpService.baseUrl + "/other/statistics"

        val jsonMap = HashMap<String, String>()
        // type goes through toString, so it is serialized as a JSON string even when numeric: 2
        // becomes "2".
        jsonMap["type"] = model.type.toString()
        jsonMap["content"] = model.content

        val requestBuilder=Request.Builder()
        requestBuilder.url(url)
        val formBuilder = JsonBodyBuilder()
        val json = JsonUtils.gson.toJson(jsonMap)
        formBuilder.setJson(json)
        requestBuilder.post(formBuilder.toRequestBody())

        var resp: IBaseResp<*>? = null
        val respStr = ApiClient.execute(requestBuilder.build())
        if (!respStr.isNullOrEmpty()) {
            try {
                val type = StatisticsRespToken().type
                resp = JsonUtils.gson.fromJson<IBaseResp<*>>(respStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // A null or empty reply, or one Gson cannot parse, leaves resp null and takes this
        // fallback.
        if (resp == null) {
            val failMsg = Ref.ObjectRef<String>()
            failMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(DeleteCacheTask(failMsg))
            }
            resp = IBaseResp<Any>(ServerConfig.networkErrorCode, failMsg.element)
        } else {
            // A reply that fails verify keeps its code and message, but its data is cleared before
            // the callback sees it.
            if (!resp.verify()) {
                resp.data = null
            }
        }
        // The holder is filled before scheduling because StatisticsCallback reads result.element
        // only when it runs.
        result.element = resp
        BackgroundTaskHelper.execute(StatisticsCallback(callback, result))
    }
}
