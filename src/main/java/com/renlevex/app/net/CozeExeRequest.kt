/*
 * Sends one text item to an AI endpoint chosen by key and parses the JSON reply into IBaseResp of
 * HttpService.CozeExeModel using CozeExeRespType. onResult is called by a callback object passed
 * to BackgroundTaskHelper.execute. An unknown key goes to UnsupportedTypeCallback, a good reply to
 * SuccessCallback with the parsed pair, and anything else to FailureCallback. A quota error in the
 * parsed text leads to one resubmission through HttpService.submitTextTask.
 */
package com.renlevex.app.net

import app.network.ApiClient
import app.network.DeleteCacheTask as NetworkErrorToast
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import app.http.JsonBodyBuilder
import app.log.LogController
import app.thread.BackgroundTaskHelper
import app.common.JsonUtils
import kotlin.jvm.internal.Ref
import okhttp3.Request

class CozeExeRequest(
    private val key:String,
    private val text:String,
    private val retry:Int,
    private val onResult:(Boolean, String?, HashMap<String, Any>?)->Unit
):()->Unit{
    override fun invoke(){
        val map=HashMap<String, Any>()
        // The key sets both the body field and the path: key_text_0 sends text as shareText, while
        // key_text_1, key_text_2 and key_text_3 send it as reqUrl.
        val url=when(key){
            "key_text_0" ->{
                map["shareText"]=text
                "${HttpService.baseUrl}/ai/getVideoInfo"
            }
            "key_text_1" ->{
                map["reqUrl"]=text
                "${HttpService.baseUrl}/ai/img2Text"
            }
            "key_text_2",
            "key_text_3" ->{
                map["reqUrl"]=text
                "${HttpService.baseUrl}/ai/audio2Text"
            }
            else ->{
                //不存在的类型
                BackgroundTaskHelper.execute(UnsupportedTypeCallback(onResult))
                // No request is made here, and onResult is reached only through
                // UnsupportedTypeCallback.
                return
            }
        }
        val result = Ref.ObjectRef<IBaseResp<HttpService.CozeExeModel>>()
        val builder = Request.Builder()
        builder.url(url)
        val body = JsonBodyBuilder()
        val json = JsonUtils.getGson().toJson(map)
        body.setJson(json)
        builder.post(body.build())
        val respText = ApiClient.execute(builder.build())
        var response: IBaseResp<HttpService.CozeExeModel>? = if (!respText.isNullOrEmpty()) {
            try {
                JsonUtils.getGson().fromJson<IBaseResp<HttpService.CozeExeModel>>(respText, CozeExeRespType().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // A blank reply or a parse exception leaves response null, which becomes a
        // requestFailedCode response.
        if (response == null) {
            val errorMsg = Ref.ObjectRef<String>()
            errorMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(NetworkErrorToast(errorMsg))
            }
            response = IBaseResp(ServerConfig.requestFailedCode, errorMsg.element)
        } else if (!response.verify()) {
            response.data = null
        }
        result.element=response
        // Data is cleared when verify() fails, so this branch needs both code 0 and a verified
        // reply.
        if (response.isOk()&&result.element.data!=null) {
            val parsed=Ref.ObjectRef<Pair<String, HashMap<String, Any>>>()
            parsed.element=HttpService.parseCozeResult(this.result(response))
            if (parsed.element.first.contains(
            "err:quota exceeded for types: gps", ignoreCase = true)) {
                //如果有gps错误则尝试重新获取
                if (retry > 0) {
                    BackgroundTaskHelper.execute(RetryLogger)
                    LogController.error("MyDebug", "重试提交请求")
                    HttpService.submitTextTask(key,text,0, onResult)
                    return
                }
            }
            BackgroundTaskHelper.execute(SuccessCallback(onResult,parsed))
        } else {
            BackgroundTaskHelper.execute(FailureCallback(onResult,result))
        }
    }

    private fun result(response: IBaseResp<HttpService.CozeExeModel>): HttpService.CozeExeModel {
        // The !! holds because invoke calls this only after checking that data is not null.
        return response.data!!
    }
}
