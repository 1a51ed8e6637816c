/*
 * Gets the word list for a key, first from PauseTagHelper's local data and otherwise from the
 * sendAiDuoYinZi endpoint. A non-empty local list is returned at once through
 * WordListFallbackCallback. Otherwise onNetworkRequest is queued via RunCallback before the post.
 * A reply that is missing or cannot be parsed becomes a failure response, and a reply that fails
 * verify() loses its data. The result and the key then go to WordListResultCallback.
 */
package com.renlevex.app.net

import app.network.ApiClient
import app.network.DeleteCacheTask as NetworkErrorToast
import app.network.ServerConfig
import app.voice.media.PauseTagHelper
import com.blankj.utilcode.util.NetworkUtils
import app.http.JsonBodyBuilder
import app.thread.BackgroundTaskHelper
import app.common.JsonUtils
import com.renlevex.app.activities.copyvoice.WordPYModel
import kotlin.jvm.internal.Ref
import okhttp3.Request

class DuoYinZiRequest(
    private val key:String,
    private val onResult:(String?, ArrayList<WordPYModel>?)->Unit,
    private val onNetworkRequest:()->Unit,
):()->Unit{
    override fun invoke() {
        //先检查本地检查本地是否已获取过数据，有则直接返回
        val wList = Ref.ObjectRef<ArrayList<WordPYModel>?>()
        wList.element = PauseTagHelper.getWordList(key)
        // A null list and an empty list both fall through to the network path, so an empty local
        // list is requested again.
        if (!wList.element.isNullOrEmpty()) {
            BackgroundTaskHelper.execute(WordListFallbackCallback(wList.element!!,onResult))
            return
        }
        //本地无该词数据再发送网络请求
        BackgroundTaskHelper.execute(RunCallback(onNetworkRequest))
        val params= HashMap<String, String>()
        // The key is sent as key_content in the JSON body.
        params["key_content"]=key
        //尚无本地数据则发送网络请求
        val url = "${HttpService.baseUrl}/ai/sendAiDuoYinZi"
        val builder = Request.Builder()
        builder.url(url)
        val body = JsonBodyBuilder()
        val json = JsonUtils.getGson().toJson(params)
        body.setJson(json)
        builder.post(body.build())
        val respText = ApiClient.execute(builder.build())
        var response: IBaseResp<ArrayList<WordPYModel>>? = if (!respText.isNullOrEmpty()) {
            try {
                JsonUtils.getGson().fromJson<IBaseResp<ArrayList<WordPYModel>>>(respText, DuoYinZiRespType().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // A null response becomes a failure response holding the fixed message. The toast is
        // queued only when NetworkUtils.isConnected() returns false.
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
        BackgroundTaskHelper.execute(WordListResultCallback(response,key,onResult))
    }
}
