package com.renlevex.app.net

import app.base.core.task.BackgroundTaskHelper
import app.common.JsonUtils
import app.config.UserManager
import app.network.ApiClient
import app.network.DeleteCacheTask
import app.network.ServerConfig
import app.voice.media.PauseTagHelper
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.copyvoice.WordPYModel
import com.renlevex.app.db.model.UserModel
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * 接口请求
 */
object HttpService {


    /**
     * 任务：获取用户信息
     */
    private class FetchUserInfoTask(
        private val callback: (Boolean, String) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val url = baseUrl + "/user/info"
            val params = hashMapOf<String, Any>()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val formBuilder = FormBody.Builder()
            for ((key, value) in params) {
                formBuilder.add(key, value.toString())
            }
            // The form is posted even with no fields, giving an empty body.
            requestBuilder.post(formBuilder.build())
            val respStr = ApiClient.httpExecutor.execute(requestBuilder.build())

            // An empty body and a body Gson cannot parse are both treated as a failed request.
            var resp = if (!respStr.isNullOrEmpty()) {
                try {
                    JsonUtils.gson.fromJson<IBaseResp<UserModel>>(
                        respStr,
                        object : TypeToken<IBaseResp<UserModel>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            if (resp == null) {
                val errMsg = "网络或链接错误，请重试"
                // DeleteCacheTask is posted only when the device is offline; a connected device
                // with an empty or unreadable reply gets just the error response.
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(errMsg))
                }

                // From here resp is never null, so the callback always receives a response object.
                resp = IBaseResp(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                // Payload from a response that fails verify() is dropped so no caller can act on
                // it.
                resp.data = null
            }

            // Copied into a val so the posted block captures a fixed, non-null reference.
            val respSnapshot = resp
            // Success needs a payload, and a response that fails verify() has its data cleared, so
            // both a failed check and a missing user give false.
            val success = respSnapshot?.data != null

            BackgroundTaskHelper.post {
                if (success) {
                    // The user is saved before the callback runs, so the callback sees the stored
                    // user.
                    UserManager.saveUser(respSnapshot!!.data!!)
                }

                // A missing message becomes an empty string, while the destroy-account callback
                // passes null through.
                callback(success, respSnapshot?.msg ?: "")
            }
        }
    }

    /**
     * A named TypeToken subclass keeps the full generic type for Gson at runtime.
     */
    private class WordListType : TypeToken<IBaseResp<ArrayList<WordPYModel>>>()

    /**
     * 任务：注销账号
     */
    private class DestroyAccountTask(
        private val callback: (Boolean, String?) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val url = baseUrl + "/user/destroyAccount"
            val params = hashMapOf<String, Any>()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val formBuilder = FormBody.Builder()
            for ((key, value) in params) {
                formBuilder.add(key, value.toString())
            }
            requestBuilder.post(formBuilder.build())
            val respStr = ApiClient.httpExecutor.execute(requestBuilder.build())

            var resp = if (!respStr.isNullOrEmpty()) {
                try {
                    JsonUtils.gson.fromJson<IBaseResp<UserModel>>(
                        respStr,
                        object : TypeToken<IBaseResp<UserModel>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            if (resp == null) {
                val errMsg = "网络或链接错误，请重试"
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(errMsg))
                }

                resp = IBaseResp(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp
            // Here success depends only on verify(); no data is needed.
            val success = respSnapshot?.verify() ?: false

            BackgroundTaskHelper.post {
                callback(success, respSnapshot?.msg)
            }
        }
    }

    /**
     * 任务：执行传入的回调
     */
    private class RunCallback(private val callback: () -> Unit) : () -> Unit {
        override fun invoke() {
            callback()
        }
    }

    /**
     * 任务：处理文字的拼音列表结果，成功且不为空时缓存
     */
    private class WordListResultCallback(
        private val result: IBaseResp<ArrayList<WordPYModel>>?,
        private val key: String,
        private val callback: (String?, ArrayList<WordPYModel>?) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val data = result?.data
            val msg = result?.msg

            // The list is cached only for an OK result with at least one item; the callback gets
            // msg and data either way, and both are null when result is null.
            if (result?.isOk == true && !data.isNullOrEmpty()) {
                PauseTagHelper.putWordList(key, data)
            }

            callback(msg, data)
        }
    }

    /**
     * 任务：以空消息返回文字的拼音列表
     */
    private class WordListFallbackCallback(
        private val result: ArrayList<WordPYModel>,
        private val callback: (String, ArrayList<WordPYModel>) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            // Fallback results always carry an empty message.
            callback("", result)
        }
    }

    /**
     * 任务：提交资源扣除请求
     */
    private class SubmitReduceResTask(
        private val type: Int,
        private val spkId: String,
        private val text: String,
        private val isPreModel: Boolean,
        private val callback: (Boolean, String?) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val url = baseUrl + "/ai/reduceResSubmit"
            // isPreModel true is sent as "0" and false as "1"; every value reaches the form as its
            // toString() text.
            val params = hashMapOf<String, Any>(
                Pair("type", type),
                Pair("spkId", spkId),
                Pair("text", text),
                Pair("isPreModel", if (isPreModel) "0" else "1")
            )
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val formBuilder = FormBody.Builder()
            for ((key, value) in params) {
                formBuilder.add(key, value.toString())
            }
            requestBuilder.post(formBuilder.build())
            val respStr = ApiClient.httpExecutor.execute(requestBuilder.build())

            var resp = if (!respStr.isNullOrEmpty()) {
                try {
                    JsonUtils.gson.fromJson<IBaseResp<*>>(
                        respStr,
                        object : TypeToken<IBaseResp<*>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            if (resp == null) {
                val errMsg = "网络或链接错误，请重试"
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(errMsg))
                }

                resp = IBaseResp(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp
            BackgroundTaskHelper.post {
                // A made-up network error result reaches the callback the same way as a server
                // reply.
                callback(respSnapshot.isOk, respSnapshot.msg)
            }
        }
    }

    /**
     * 任务：扣除一次次数
     */
    private class ReduceOneTask(
        private val callback: (IBaseResp<*>) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val url = baseUrl + "/user/minus/1"
            val params = hashMapOf<String, Any>()
            val requestBuilder = Request.Builder()
            val urlBuilder = url.toHttpUrl().newBuilder()
            if (params.isNotEmpty()) {
                for ((key, value) in params) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            // No method or body is set, so OkHttp sends a GET; with params empty the query loop
            // adds nothing.
            requestBuilder.url(urlBuilder.build())
            val respStr = ApiClient.httpExecutor.execute(requestBuilder.build())

            var resp = if (!respStr.isNullOrEmpty()) {
                try {
                    JsonUtils.gson.fromJson<IBaseResp<*>>(
                        respStr,
                        object : TypeToken<IBaseResp<*>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            if (resp == null) {
                val errMsg = "网络或链接错误，请重试"
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(errMsg))
                }

                resp = IBaseResp(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp
            BackgroundTaskHelper.post {
                callback(respSnapshot)
            }
        }
    }

    /**
     * 任务：扣除一次VIP次数
     */
    private class ReduceVipTask(
        private val vipType: String,
        private val callback: (Boolean) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val url = baseUrl + "/user/minus/vip/0"
            val params = hashMapOf<String, Any>()
            val requestBuilder = Request.Builder()
            val urlBuilder = url.toHttpUrl().newBuilder()
            if (params.isNotEmpty()) {
                for ((key, value) in params) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            requestBuilder.url(urlBuilder.build())
            val respStr = ApiClient.httpExecutor.execute(requestBuilder.build())

            var resp = if (!respStr.isNullOrEmpty()) {
                try {
                    JsonUtils.gson.fromJson<IBaseResp<*>>(
                        respStr,
                        object : TypeToken<IBaseResp<*>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            if (resp == null) {
                val errMsg = "网络或链接错误，请重试"
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(errMsg))
                }

                resp = IBaseResp(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp

            BackgroundTaskHelper.post {
                val success = respSnapshot.isOk
                if (success) {
                    // consumeAiChat runs only when the server reports success and vipType is "0";
                    // vipType is never sent, since the request path is fixed.
                    if (vipType == "0") {
                        UserManager.consumeAiChat()
                    }
                }
                callback(success)
            }
        }
    }
}
