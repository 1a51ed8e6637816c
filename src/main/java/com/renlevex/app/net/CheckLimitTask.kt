/*
 * Posts a limit check with the given type, spkId, text and model flag to the server's checkLimit
 * endpoint, then reports the outcome as a Boolean plus message. It sends a form, parses the reply
 * into IBaseResp, and replaces a missing reply with a network-error response. The result goes to
 * CheckLimitCallback via BackgroundTaskHelper.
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

class CheckLimitTask(private val type: Int, private val spkId: String, private val text: String, private val isPreModel: Boolean, private val callback: (Boolean, String) -> Unit) : () -> Unit {

    override fun invoke() {
        val result = Ref.ObjectRef<IBaseResp<*>>()
        val url = HttpService.baseUrl + "/ai/checkLimit"

        val jsonMap = HashMap<String, Any>()
        jsonMap["type"] = type
        jsonMap["spkId"] = spkId
        jsonMap["text"] = text
        // The flag is inverted into text: isPreModel true sends "0", and false sends "1".
        jsonMap["isPreModel"] = if (isPreModel)  "0" else "1"

        val requestBuilder=Request.Builder()
        requestBuilder.url(url)
        val formBuilder = FormBody.Builder()
        for (entry in jsonMap.entries) {
            // Values are stored as Any and sent through toString, so type 5 becomes the field
            // value "5".
            formBuilder.add(entry.key, entry.value.toString())
        }
        requestBuilder.post(formBuilder.build())

        var resp: IBaseResp<*>? = null
        val respStr = ApiClient.execute(requestBuilder.build())
        if (!respStr.isNullOrEmpty()) {
            try {
                // This local type holds the Gson Type and shadows the constructor's Int type
                // inside the try block.
                val type = CheckLimitRespToken().type
                resp = JsonUtils.gson.fromJson<IBaseResp<*>>(respStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // An empty reply or a parse failure leaves resp null, so the callback receives isOk from a
        // networkErrorCode response with the fixed retry message.
        if (resp == null) {
            val failMsg = Ref.ObjectRef<String>()
            failMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(DeleteCacheTask(failMsg))
            }
            resp = IBaseResp<Any>(ServerConfig.networkErrorCode, failMsg.element)
        } else {
            if (!resp.verify()) {
                resp.data = null
            }
        }
        result.element = resp
        // CheckLimitCallback calls result.element.isOk() and reads msg when it runs, so result
        // must be filled first.
        BackgroundTaskHelper.execute(CheckLimitCallback(result, callback))
    }
}
