package com.renlevex.app.net

import app.network.ApiClient
import app.network.CacheManager
import app.network.DeleteCacheTask
import app.network.ServerConfig
import app.http.HttpClientFactory
import app.common.JsonUtils
import app.log.LogController
import common.core.base.thread.BackgroundTaskHelper
import common.util.base.tools.DateFormatter
import common.util.base.tools.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.aitheme.model.AiTextCreateModel
import com.renlevex.app.activities.copyvoice.ifly.voicecopy.Copy
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.activities.mine.model.PayModel
import com.renlevex.app.utils.AppFileHelper
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.Date

//网络访问接口
object HttpService {
    //获取父分类列表
    class ItemParentsTask(
        private val onResult: (IBaseResp<List<ItemParentModel>>?) -> Unit
    ) : () -> Unit {
        /**
         * Cache first: the network is queried only when no cached JSON exists or it fails to
         * parse. The callback always gets a non-null response from this path.
         */
        override fun invoke() {
            var basURL = baseUrl
            val aUrl: String = String.format("%s/item/parents", basURL)
            val params: MutableMap<String, Any> = HashMap()
            // The key is built from the URL and the params. With an empty map it depends on the
            // URL alone, and adding params creates new cache entries.
            val cacheKey = ApiClient.buildCacheKey(aUrl, params)
            val cacheJson = CacheManager.get(cacheKey)
            var resp: IBaseResp<List<ItemParentModel>>? = null
            // A parse failure leaves resp null, so a corrupt cache entry falls through to a
            // network request instead of failing.
            if (!cacheJson.isNullOrEmpty()) {
                try {
                    resp = JsonUtils.getGson().fromJson<IBaseResp<List<ItemParentModel>>>(
                        cacheJson,
                        ItemParentsCacheType().type
                    )
                    LogController.error(
                        CacheManager.getTag(),
                        "从缓存获取key：$cacheKey;value=$cacheJson"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (resp == null) {
                val httpUrl = aUrl.toHttpUrl().newBuilder().apply {
                    if (params.isNotEmpty()) {
                        params.forEach { (k, v) ->
                            addQueryParameter(k, v.toString())
                        }
                    }
                }.build()
                val request = Request.Builder().url(httpUrl).build()
                //获取网络数据
                val text = ApiClient.execute2(request)
                if (!text.isNullOrEmpty()) {
                    try {
                        resp = JsonUtils.getGson().fromJson<IBaseResp<List<ItemParentModel>>>(
                            text,
                            ItemParentsNetType().type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (resp == null) {
                    var msg = "网络或链接错误，请重试"
                    if (!NetworkUtils.c()) {
                        BackgroundTaskHelper.post(DeleteCacheTask(msg))
                    }
                    // An empty body or unparsable JSON becomes a synthetic response with the
                    // network error code and a fixed message.
                    resp = IBaseResp(ServerConfig.getNetworkErrorCode(), msg)
                } else {
                    // Only responses whose verify() passes are cached. A failing one keeps its
                    // code and message but has data cleared, so callers never read partial data
                    // and it is never served from cache later.
                    if (resp.verify()) {
                        val cacheValue = JsonUtils.getGson().toJson(resp)
                        CacheManager.put(cacheKey, cacheValue)
                    } else {
                        resp.data = null
                    }
                }
            }
            // The result is delivered through BackgroundTaskHelper.post, not called directly on
            // the worker thread.
            val cb = ItemParentsCallback(onResult, resp)
            BackgroundTaskHelper.post(cb)
        }
        /**
         * Each TypeToken subclass captures the full generic type; Gson needs this to build the
         * nested list of models.
         */
        private class ItemParentsCacheType : TypeToken<IBaseResp<List<ItemParentModel>>>()
        private class ItemParentsNetType : TypeToken<IBaseResp<List<ItemParentModel>>>()
        private class ItemParentsCallback(
            private val onResult: (IBaseResp<List<ItemParentModel>>?) -> Unit,
            private val result: IBaseResp<List<ItemParentModel>>?
        ) : () -> Unit {
            override fun invoke() {
                onResult(result)
            }
        }
    }

//获取AI创造配置
    class AiCreateConfigsTask(
        private val onResult: (IBaseResp<List<AiTextCreateModel>>?) -> Unit
    ) : () -> Unit {
        /**
         * This follows the same cache-then-network rules as ItemParentsTask. Only the path and
         * model type differ.
         */
        override fun invoke() {
            var basURL = baseUrl
            val aUrl: String = String.format("%s/ai/getAiCreateConfigs", basURL)
            val params: MutableMap<String, Any> = HashMap()
            val cacheKey = ApiClient.buildCacheKey(aUrl, params)
            val cacheJson = CacheManager.get(cacheKey)
            var resp: IBaseResp<List<AiTextCreateModel>>? = null
            if (!cacheJson.isNullOrEmpty()) {
                try {
                    resp = JsonUtils.getGson().fromJson<IBaseResp<List<AiTextCreateModel>>>(
                        cacheJson,
                        AiCreateConfigsCacheType().type
                    )
                    LogController.error(
                        CacheManager.getTag(),
                        "从缓存获取key：$cacheKey;value=$cacheJson"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (resp == null) {
                val httpUrl = aUrl.toHttpUrl().newBuilder().apply {
                    if (params.isNotEmpty()) {
                        params.forEach { (k, v) ->
                            addQueryParameter(k, v.toString())
                        }
                    }
                }.build()
                val request = Request.Builder().url(httpUrl).build()
                //获取网络数据
                val text = ApiClient.execute2(request)
                if (!text.isNullOrEmpty()) {
                    try {
                        resp = JsonUtils.getGson().fromJson<IBaseResp<List<AiTextCreateModel>>>(
                            text,
                            AiCreateConfigsNetType().type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (resp == null) {
                    var msg = "网络或链接错误，请重试"
                    if (!NetworkUtils.c()) {
                        BackgroundTaskHelper.post(DeleteCacheTask(msg))
                    }
                    resp = IBaseResp(ServerConfig.getNetworkErrorCode(), msg)
                } else {
                    if (resp!!.verify()) {
                        val cacheValue = JsonUtils.getGson().toJson(resp)
                        CacheManager.put(cacheKey, cacheValue)
                    } else {
                        resp.data = null
                    }
                }
            }
            val cb = AiCreateConfigsCallback(onResult, resp)
            BackgroundTaskHelper.post(cb)
        }
        private class AiCreateConfigsCacheType : TypeToken<IBaseResp<List<AiTextCreateModel>>>()
        private class AiCreateConfigsNetType : TypeToken<IBaseResp<List<AiTextCreateModel>>>()
        private class AiCreateConfigsCallback(
            private val onResult: (IBaseResp<List<AiTextCreateModel>>?) -> Unit,
            private val result: IBaseResp<List<AiTextCreateModel>>?
        ) : () -> Unit {
            override fun invoke() {
                onResult(result)
            }
        }
    }

    fun deleteWavFile(wavName: String?) {
        val task = DeleteWavFileTask(wavName)
        BackgroundTaskHelper.execute(task)
    }

    //删除wav文件
    private class DeleteWavFileTask(
        private val fileName: String?
    ) : () -> Unit {
        override fun invoke() {
            var basURL = baseUrl
            // A null fileName is formatted as the text "null" in the path. A URL that toHttpUrl
            // rejects throws here, outside any try.
            val aUrl: String = String.format("%s/other/file/delete/%s", basURL, fileName)
            val params: MutableMap<String, Any> = HashMap()
            val httpUrl = aUrl.toHttpUrl().newBuilder().apply {
                if (params.isNotEmpty()) {
                    params.forEach { (k, v) ->
                        addQueryParameter(k, v.toString())
                    }
                }
            }.build()
            val request = Request.Builder().url(httpUrl).build()
            //获取网络数据
            val text = ApiClient.execute2(request)
            var body: IBaseResp<Any?>? = null
            if (!text.isNullOrEmpty()) {
                try {
                    body = JsonUtils.getGson().fromJson<IBaseResp<Any?>>(text, DeleteResponseType().type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (body == null) {
                val msg = "网络或链接错误，请重试"
                if (!NetworkUtils.c()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(msg))
                }
                body = IBaseResp(ServerConfig.getNetworkErrorCode(), msg)
            } else if (!body.verify()) {
                body.data = null
            }
            // The outcome is only logged; no caller is notified.
            LogController.error("MyDebug", "delWavFile-->$body")
        }
        private class DeleteResponseType : TypeToken<IBaseResp<Any?>>()
    }

    fun createPreOrder(
        goodId: String,
        onResult: ((IBaseResp<PayModel>?) -> Unit)?
    ) {
        val task = CreatePreOrderTask(goodId, onResult)
        BackgroundTaskHelper.execute(task)
    }

    private class CreatePreOrderTask(
        private val goodId: String,
        private val onResult: ((IBaseResp<PayModel>?) -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            var basURL = baseUrl
            val url = "$basURL/order/createPreOrder"
            val params: MutableMap<String, Any> = HashMap()
            params["goodId"] = this.goodId
            // source is always sent as "1" alongside goodId.
            params["source"]="1"
            val formBuilder = FormBody.Builder()
            for ((key, value) in params) {
                formBuilder.add(key, value.toString())
            }
            val request = Request.Builder().url(url).post(formBuilder.build()).build()
            var body: IBaseResp<PayModel>? = null
            val text = ApiClient.execute2(request)
            if (!text.isNullOrEmpty()) {
                try {
                    body = JsonUtils.getGson().fromJson<IBaseResp<PayModel>>(
                        text,
                        PreOrderResponseType().type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (body == null) {
                val msg = "网络或链接错误，请重试"
                if (!NetworkUtils.c()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(msg))
                }
                body = IBaseResp(ServerConfig.getNetworkErrorCode(), msg)
            } else if (!body.verify()) {
                body.data = null
            }
            val cb = PreOrderCallback(onResult, body)
            BackgroundTaskHelper.post(cb)
        }
        private class PreOrderResponseType : TypeToken<IBaseResp<PayModel>>()
        private class PreOrderCallback(
            private val onResult: ((IBaseResp<PayModel>?) -> Unit)?,
            private val result: IBaseResp<PayModel>?
        ) : () -> Unit {
            override fun invoke() {
                // A null onResult makes the delivery a no-op, but the request is still sent.
                onResult?.invoke(result)
            }
        }
    }

    // 上传音频文件（multipart），回调上传结果与文件名，异常时返回错误描述
    fun uploadAudioFile(
        mFile: File,
        onResult: (Boolean, String?) -> Unit
    ) {
        val cb: () -> Unit = object : () -> Unit {
            override fun invoke() {
                try {
                    // A dedicated client is built with 180 passed to the factory, separate from
                    // the shared ApiClient client.
                    val client = HttpClientFactory.createClientBuilder(180L).build()
                    // 取大写文件名（结果未使用）
                    mFile.name.toUpperCase()
                    val multipart = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("fileName", mFile.name)
                        .addFormDataPart("uploadFile", mFile.name, mFile.asRequestBody("audio/wav".toMediaType()))
                        .build()
                    val req = Request.Builder()
                        .url("$baseUrl/other/file/upload")
                        .post(multipart)
                        .build()
                    // A missing body makes json null. Gson then returns null, resp.isOk() throws,
                    // and the catch reports failure.
                    val json = client.newCall(req).execute().body?.string()
                    val type = object : TypeToken<IBaseResp<UploadModel>>() {}.type
                    val resp = JsonUtils.getGson().fromJson<IBaseResp<UploadModel>>(json, type)
                    BackgroundTaskHelper.post {
                        // On success the second argument is the server's file name, or "" if
                        // absent. On failure it carries the error text instead.
                        onResult(resp.isOk(), resp.data?.fileName ?: "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    BackgroundTaskHelper.post { onResult(false, "异常:${e.message}") }
                }
            }
        }
        BackgroundTaskHelper.execute(cb)
    }

    fun createIFlyVoiceTtsMp3(
        text: String?,
        fileId: String?,
        param: Copy.CopyParam?,
        lt: Int?,
        path: String?,
        call: (Boolean, String) -> Unit
    ) {
        val r = {
            try {
                // call runs directly on the worker thread here, not through
                // BackgroundTaskHelper.post.
                if (text.isNullOrEmpty() || fileId.isNullOrEmpty()) {
                    call(false, "参数异常，请重试")
                } else {
                    val first: String = EncodeByBase64(text!!, true)
                    val url: String = Copy.buildSignedUrl(
                        "http://cn-huabei-1.xf-yun.com/v1/private/voice_clone",
                        "YOUR_APP_ID",
                        "YOUR_API_SECRET"
                    )
                    val client: OkHttpClient = ApiClient.getClient()
                    // The signed URL's scheme is switched to ws/wss for the WebSocket request.
                    val urlx =
                        url.replace("http://", "ws://").replace("https://", "wss://")
                    val request: Request = Request.Builder().url(urlx).build()
                    var outPath: String? = ""
                    // The default name is tts_yyyy-MM-dd-HH-mm-ss.mp3 in the download directory.
                    // Two requests in the same second share one path, and the later one deletes
                    // the earlier file.
                    if (path.isNullOrEmpty()) {
                        outPath = AppFileHelper.getDownloadDirectory() + "/tts_" +
                                DateFormatter.format(
                                    Date(),
                                    "yyyy-MM-dd-HH-mm-ss"
                                ) + ".mp3"
                    } else {
                        outPath = path;
                    }
                    // Any existing file at the output path is removed before synthesis writes to
                    // it.
                    FileUtils.delete(File(outPath))
                    // A caller-supplied param is modified in place. A null lt sets languageID to
                    // 0.
                    val param2 = param ?: Copy.CopyParam()
                    param2.languageID = lt ?: 0
                    // The method returns once the socket is opened. The result arrives later via
                    // Copy's callback, which passes the path on success and the message on
                    // failure.
                    client.newWebSocket(
                        request,
                        Copy(
                            first,
                            fileId,
                            false,
                            outPath,
                            param2
                        ) { isOk, msg, path -> call(isOk, if (isOk) path else msg) }
                    )
                    // This marks only that the request was dispatched, not that synthesis
                    // finished.
                    LogController.error("MyDebug-", "createIFlyVoiceTtsMp3执行结束")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception message is appended to the failure text, which may end in "null"
                // when there is no message.
                call(false, "合成语音失败;" + e.message + " ")
            }
        }
        BackgroundTaskHelper.execute(r)
    }
}
