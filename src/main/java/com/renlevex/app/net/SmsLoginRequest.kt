/*
 * Posts phone and countryId as form fields to the SMS login path and reports the outcome through
 * SmsLoginResult. The reply is parsed with the wildcard SmsLoginRespType token, so the data type
 * is left open, and only code and msg are used. A missing or unparseable reply becomes a
 * requestFailedCode response. NetworkErrorToast is queued only when NetworkUtils reports no
 * connection.
 */
package com.renlevex.app.net

import app.network.ApiClient
import app.network.DeleteCacheTask as NetworkErrorToast
import app.network.ServerConfig
import com.blankj.utilcode.util.NetworkUtils
import app.thread.BackgroundTaskHelper
import app.common.JsonUtils
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.Request

class SmsLoginRequest(
    private val phone:String,
    private val countryId:String,
    private val onResult:(Boolean, String)->Unit,
):()->Unit{
    override fun invoke() {
        val ref=Ref.ObjectRef<IBaseResp<*>?>()
        val url = "${HttpService.baseUrl}/sms/login"
        val params = HashMap<String, Any>()
        params["phone"] = phone
        params["countryId"] = countryId
        val builder = Request.Builder()
        builder.url(url)
        val formBuilder = FormBody.Builder()
        // Each value is passed through toString(), so the form fields are plain text even though
        // the map holds Any.
        params.forEach { formBuilder.add(it.key, it.value.toString()) }
        builder.post(formBuilder.build())
        val respText = ApiClient.execute(builder.build())
        var response: IBaseResp<*>? = if (!respText.isNullOrEmpty()) {
            try {
                JsonUtils.getGson().fromJson<IBaseResp<*>?>(respText, SmsLoginRespType().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        if (response == null) {
            val errorMsg = Ref.ObjectRef<String>()
            errorMsg.element = "网络或链接错误，请重试"
            if (!NetworkUtils.isConnected()) {
                BackgroundTaskHelper.execute(NetworkErrorToast(errorMsg))
            }
            response = IBaseResp<Any>(ServerConfig.requestFailedCode, errorMsg.element)
        } else if (!response.verify()) {
            // Clearing data here does not change success, which is computed from code below.
            response.data = null
        }
        ref.element=response
        val success = Ref.BooleanRef()
        // success is true only when the response passes verify(), read from its code so that
        // verify() (and its session-expired handling) runs once.
        success.element=ref.element?.code == ServerConfig.defaultCode
        BackgroundTaskHelper.execute(SmsLoginResult(onResult,success,ref))
    }
}
