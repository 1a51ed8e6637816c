/*
 * Binds a code by posting to the server's bindCode path with the code in the URL. The JSON reply
 * is parsed into an IBaseResp, and BindCodeCallback is scheduled with the result through
 * BackgroundTaskHelper. A missing or unparsable reply becomes a network-error response, so the
 * holder passed to the callback always holds a non-null value.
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

class BindCodeTask(private val code: String, private val callback: (IBaseResp<*>) -> Unit) : () -> Unit {

    override fun invoke() {
        val result = Ref.ObjectRef<IBaseResp<*>>()
        // The code is appended as the last path segment, so code ABC gives
        // baseUrl/user/bindCode/ABC.
        val url = HttpService.baseUrl + "/user/bindCode/$code"

        val jsonMap = HashMap<String, String>()

        val requestBuilder=Request.Builder()
        requestBuilder.url(url)
        val formBuilder = FormBody.Builder()
        // jsonMap is empty here, so the loop adds nothing and the POST carries an empty form body.
        for (entry in jsonMap.entries) {
            formBuilder.add(entry.key, entry.value)
        }
        requestBuilder.post(formBuilder.build())

        var resp: IBaseResp<*>? = null
        val respStr = ApiClient.execute(requestBuilder.build())
        if (!respStr.isNullOrEmpty()) {
            try {
                val type = BindCodeRespToken().type
                resp = JsonUtils.gson.fromJson<IBaseResp<*>>(respStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // resp stays null when ApiClient returned null or empty text or Gson threw. In that case a
        // fallback response is built, and if the device is offline DeleteCacheTask is also
        // scheduled with the message reference.
        if (resp == null) {
            val failMsg = Ref.ObjectRef<String>()
            failMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(DeleteCacheTask(failMsg))
            }
            resp = IBaseResp<Any>(ServerConfig.networkErrorCode, failMsg.element)
        } else {
            // A reply that fails verify keeps its code and message but loses its data.
            if (!resp.verify()) {
                resp.data = null
            }
        }
        // result must be set before the callback is scheduled, because BindCodeCallback reads
        // result.element only when it runs.
        result.element = resp
        BackgroundTaskHelper.execute(BindCodeCallback(callback, result))
    }
}
