/*
 * Wraps the app's HTTP calls to its backend and returns each result through a callback. Every
 * public entry point builds a task and hands it to BackgroundTaskHelper.runInBackground. Most
 * tasks share one pipeline: build an OkHttp request, run it through ApiClient.execute, parse the
 * JSON into IBaseResp with Gson, then pass the result back via BackgroundTaskHelper.post. In that
 * pipeline, an empty or unparsable reply becomes an IBaseResp carrying
 * ServerConfig.networkErrorCode, and a reply that fails verify() keeps its code and message but
 * has its data cleared. Some tasks first read JSON from CacheManager and write successful replies
 * back, and the voice synthesis call opens a WebSocket instead of making an HTTP call.
 */
package com.renlevex.app.net

import app.network.ApiClient
import app.network.CacheManager
import app.network.DeleteCacheTask
import app.network.ServerConfig
import app.network.UrlUtils
import app.config.UserManager
import app.voice.media.PauseTagHelper
import app.http.HttpClientFactory
import app.common.JsonUtils
import app.log.LogController
import app.thread.BackgroundTaskHelper
import app.util.common.tools.DateFormatter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.aitheme.model.AiTextCreateModel
import com.renlevex.app.activities.copyvoice.ifly.voicecopy.Copy
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.activities.mine.model.PayModel
import com.renlevex.app.utils.AppFileHelper
import com.renlevex.app.activities.copyvoice.WordPYModel
import com.renlevex.app.db.model.UserModel
import com.renlevex.app.db.model.GoodModel
import com.renlevex.app.activities.chat.model.ChatRespContent
import com.renlevex.app.activities.main.model.ItemInfoConfig
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.manager.AppItemConfig
import com.renlevex.app.manager.StatisticsModel
import com.selladex.lib_base.utils.IKeepAll
import com.selladex.lib_base.utils.VersionModel
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import java.util.Date

//网络访问接口
object HttpService {
    /**
     * A getter rather than a stored value, so it reads ServerConfig.baseUrl again on each access.
     * Public functions that build a URL read it at call time, while task classes that build their
     * own URL read it when the task runs on the worker.
     */
    val baseUrl: String
        get() = ServerConfig.baseUrl

    // 购买类型，goodType 为商品类型
    enum class PurchaseType(val goodType: Int) { BUY_VIP(1), BUY_WORD(2), BUY_COPY_SIZE(3) }

    /**
     * Gson target for the upload reply; uploadFile reads fileName from it as the stored name of
     * the uploaded file.
     */
    class UploadModel : IKeepAll {
        var fileName: String? = null
    }

    // Coze 工作流结果：code 非 0 时 msg 为错误信息，data 为输出 JSON
    class CozeExeModel : IKeepAll {
        var code: Int = 0
        var msg: String? = null
        var data: String? = null
    }

    /**
     * first is the error text, empty on success; second is the workflow output map.
     */
    fun parseCozeResult(model: CozeExeModel): Pair<String, HashMap<String, Any>> {
        // A non-zero code never parses data. For example, code 5 with a null or empty msg gives
        // ("执行失败", empty map), and code 5 with msg "quota" gives ("quota", empty map).
        if (model.code != 0) return Pair(if (model.msg.isNullOrEmpty()) "执行失败" else model.msg!!, HashMap())
        return try {
            // A null data is replaced by "{}", which parses to an empty map. An empty string makes
            // Gson return null, which the elvis operator also turns into an empty map, so the
            // error text stays "".
            Pair("", JsonUtils.getGson().fromJson<HashMap<String, Any>>(model.data ?: "{}", object : TypeToken<HashMap<String, Any>>() {}.type) ?: HashMap())
        } catch (e: Exception) {
            e.printStackTrace()
            Pair("解析失败", HashMap())
        }
    }

    /**
     * ItemParentsTask always checks the cache before the network. The callback may get a cached
     * reply, a fresh one, or a network-error reply.
     */
    fun fetchItemParents(onResult: (IBaseResp<List<ItemParentModel>>?) -> Unit) = BackgroundTaskHelper.runInBackground(ItemParentsTask(onResult))

    fun fetchAiTextTemplates(onResult: (IBaseResp<List<AiTextCreateModel>>?) -> Unit) = BackgroundTaskHelper.runInBackground(AiCreateConfigsTask(onResult))

    fun fetchUserInfo(callback: (Boolean, String) -> Unit) = BackgroundTaskHelper.runInBackground(FetchUserInfoTask(callback))

    /**
     * Only the success flag is passed on; the message from fetchUserInfo is dropped.
     */
    fun refreshUserStatus(callback: (Boolean) -> Unit) = fetchUserInfo { success, _ -> callback(success) }

    // 注销账号
    fun destroyAccount(callback: (Boolean, String?) -> Unit) = BackgroundTaskHelper.runInBackground(DestroyAccountTask(callback))

    /**
     * A null message from the task becomes "" so callers always get a non-null String. isPreModel
     * is sent to the server as "0" when true and "1" when false.
     */
    fun updateVoiceRights(type: Int, spkId: String, text: String = "", isPreModel: Boolean = false, callback: (Boolean, String) -> Unit) =
        BackgroundTaskHelper.runInBackground(SubmitReduceResTask(type, spkId, text, isPreModel) { success, msg -> callback(success, msg ?: "") })

    fun reduceOneUse(callback: (IBaseResp<*>?) -> Unit) = BackgroundTaskHelper.runInBackground(ReduceOneTask(callback))

    fun bindCode(code: String, callback: (IBaseResp<*>?) -> Unit) = BackgroundTaskHelper.runInBackground(BindCodeTask(code, callback))

    fun sendSmsCode(countryId: String, phone: String, callback: (Boolean, String) -> Unit) =
        BackgroundTaskHelper.runInBackground(SmsLoginRequest(phone, countryId, callback))

    fun reportStatistics(model: StatisticsModel, callback: (IBaseResp<*>?) -> Unit) = BackgroundTaskHelper.runInBackground(StatisticsTask(model, callback))

    /**
     * The start time is taken on the caller's thread before the task is queued. It is wrapped in a
     * Ref.LongRef so the task receives a mutable holder rather than a copied primitive.
     */
    fun requestAiText(params: HashMap<String, String>, callback: (String, ChatRespContent?) -> Unit) {
        val startTime = Ref.LongRef()
        startTime.element = System.currentTimeMillis()
        BackgroundTaskHelper.runInBackground(TextCreateRequest(params, startTime) { msg, data -> callback(msg ?: "", data) })
    }

    /**
     * Built the same way as requestAiText, but handed to SendReqTask; a null message becomes "".
     */
    fun requestChat(params: HashMap<String, String>, callback: (String, ChatRespContent?) -> Unit) {
        val startTime = Ref.LongRef()
        startTime.element = System.currentTimeMillis()
        BackgroundTaskHelper.runInBackground(SendReqTask(params, startTime) { msg, data -> callback(msg ?: "", data) })
    }

    fun checkContent(content: String, callback: (IBaseResp<*>?) -> Unit) = BackgroundTaskHelper.runInBackground(CheckContextTask(content, callback))

    fun createChatContent(title: String, themeId: String, content: String, groupId: String, sendName: String, callback: (IBaseResp<ChatRespContent>?) -> Unit) =
        BackgroundTaskHelper.runInBackground(SendChatTask(title, themeId, content, groupId, sendName, callback))

    // retry 为 gps 配额错误时的重试次数
    fun submitTextTask(key: String, text: String, retry: Int = 1, callback: (Boolean, String?, HashMap<String, Any>?) -> Unit) =
        BackgroundTaskHelper.runInBackground(CozeExeRequest(key, text, retry, callback))

    /**
     * Pure delegation, so upload behaviour and the audio/wav media type come from uploadFile.
     */
    fun uploadAudio(mFile: File, onResult: (Boolean, String) -> Unit) = uploadFile(mFile, onResult)

    fun getDownloadUrl(fileName: String): String = UrlUtils.buildDownloadUrl(fileName)

    /**
     * Returns the same value as getDownloadUrl, with the file id used as the file name.
     */
    fun getFileUrl(fileId: String): String = getDownloadUrl(fileId)

    /**
     * The login request is a POST with phone and code as form fields. It never uses the cache, so
     * every login reaches the server.
     */
    fun loginByPhone(phone: String, code: String, callback: (IBaseResp<UserModel>?) -> Unit) {
        val params = hashMapOf<String, Any>(Pair("phone", phone), Pair("code", code))
        val type = object : TypeToken<IBaseResp<UserModel>>() {}.type
        // The TypeToken subclass captures the full generic type IBaseResp<UserModel>. Gson needs
        // it because a plain class literal would lose the UserModel argument.
        BackgroundTaskHelper.runInBackground(RequestTask(baseUrl + "/user/login", params, true, type, false, callback))
    }

    fun fetchGoods(goodType: String, callback: (List<GoodModel>?, String?) -> Unit) {
        val type = object : TypeToken<IBaseResp<List<GoodModel>>>() {}.type
        // A GET with the type in the path; for example, goodType "2" requests baseUrl +
        // "/order/goods/2". RequestTask always delivers a non-null IBaseResp, so on a network
        // error the callback gets null data and the error message.
        BackgroundTaskHelper.runInBackground(RequestTask<List<GoodModel>>(baseUrl + "/order/goods/" + goodType, hashMapOf(), false, type, false) {
            callback(it.data, it.msg)
        })
    }

    /**
     * The version name is appended to the path as given. The callback receives only data, so a
     * failed or unverified reply shows up as null.
     */
    fun checkVersion(versionName: String, callback: (VersionModel?) -> Unit) {
        val type = object : TypeToken<IBaseResp<VersionModel>>() {}.type
        BackgroundTaskHelper.runInBackground(RequestTask<VersionModel>(baseUrl + "/other/version/" + versionName, hashMapOf(), false, type, false) {
            callback(it.data)
        })
    }

    // 举报反馈
    fun submitContent(content: String, callback: (IBaseResp<*>?) -> Unit) {
        val params = hashMapOf<String, Any>(Pair("content", content))
        // A POST form with a single "content" field. The reply type comes from RespTypeToken, and
        // the full response goes to the callback.
        BackgroundTaskHelper.runInBackground(RequestTask<Any>(baseUrl + "/other/report", params, true, RespTypeToken().type, false, callback))
    }

    fun fetchCategories(callback: (List<String>) -> Unit) {
        val type = object : TypeToken<IBaseResp<List<String>>>() {}.type
        BackgroundTaskHelper.runInBackground(RequestTask<List<String>>(baseUrl + "/ai/getCategories", hashMapOf(), false, type, false) {
            // A failed request and an empty category list both reach the callback as an empty
            // list.
            callback(it.data ?: emptyList())
        })
    }

    fun loadItemInfos(pId: String, itemType: String, callback: (IBaseResp<List<ItemInfoModel>>?) -> Unit) {
        val type = object : TypeToken<IBaseResp<List<ItemInfoModel>>>() {}.type
        // Both ids go into the path; for example, pId "a" and itemType "b" request baseUrl +
        // "/item/infos/a/b".
        BackgroundTaskHelper.runInBackground(RequestTask(baseUrl + "/item/infos/" + pId + "/" + itemType, hashMapOf(), false, type, false, callback))
    }

    // loadLocal 为 true 时先读缓存
    fun loadChildItems(childId: String, loadLocal: Boolean = false, callback: (IBaseResp<List<ItemInfoConfig>>?) -> Unit) {
        val type = object : TypeToken<IBaseResp<List<ItemInfoConfig>>>() {}.type
        // loadLocal is passed as useCache, so when it is true a non-empty cached entry is returned
        // without any network call.
        BackgroundTaskHelper.runInBackground(RequestTask(baseUrl + "/item/configs/" + childId, hashMapOf(), false, type, loadLocal, callback))
    }

    fun fetchAppItemConfigs(callback: (List<AppItemConfig>?) -> Unit) {
        val type = object : TypeToken<IBaseResp<List<AppItemConfig>>>() {}.type
        BackgroundTaskHelper.runInBackground(RequestTask<List<AppItemConfig>>(baseUrl + "/other/getAppConfigs", hashMapOf(), false, type, false) {
            callback(it.data)
        })
    }

    /**
     * 任务：通用请求，POST 时 params 为表单，GET 时参数在路径中；useCache 时先读缓存，成功结果写入缓存
     */
    private class RequestTask<T>(
        private val url: String,
        private val params: HashMap<String, Any>,
        private val isPost: Boolean,
        private val type: Type,
        private val useCache: Boolean,
        private val callback: (IBaseResp<T>) -> Unit
    ) : () -> Unit {
        /**
         * Runs on the worker thread started by BackgroundTaskHelper.runInBackground; the only
         * thing posted back is the final callback.
         */
        override fun invoke() {
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            // For GET, params are not added to the URL. This is why the GET callers in this object
            // put their arguments in the path and pass an empty map.
            if (isPost) {
                val formBuilder = FormBody.Builder()
                for ((key, value) in params) {
                    formBuilder.add(key, value.toString())
                }
                requestBuilder.post(formBuilder.build())
            }
            // The key is built from both url and params, so two POSTs to the same URL with
            // different form values get separate cache entries.
            val cacheKey = ApiClient.buildCacheKey(url, params)
            val cacheJson = if (useCache) CacheManager.get(cacheKey) else null
            // A non-empty cached string replaces the network call entirely. ApiClient.execute runs
            // only when caching is off or nothing is stored under the key.
            val respStr = if (!cacheJson.isNullOrEmpty()) cacheJson else ApiClient.execute(requestBuilder.build())

            // Both an empty reply and a Gson exception end as null here, so the next branch
            // handles them the same way.
            var resp = if (!respStr.isNullOrEmpty()) {
                try {
                    JsonUtils.getGson().fromJson<IBaseResp<T>>(respStr, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }

            if (resp == null) {
                val errMsg = "网络或链接错误，请重试"
                // DeleteCacheTask is posted only when NetworkUtils reports no connection. A parse
                // failure while online just yields the error reply.
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(errMsg))
                }

                resp = IBaseResp(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            } else if (useCache) {
                // Only verified replies are stored, and the raw response string is written rather
                // than re-serialized. A reply that came from the cache is written back unchanged
                // under the same key.
                CacheManager.put(cacheKey, respStr!!)
            }

            // Copying into a val gives the lambda a stable, non-null value to capture. The
            // callback's parameter type is the non-null IBaseResp<T>.
            val respSnapshot = resp
            BackgroundTaskHelper.post {
                callback(respSnapshot)
            }
        }
    }
    //获取父分类列表
    class ItemParentsTask(
        private val onResult: (IBaseResp<List<ItemParentModel>>?) -> Unit
    ) : () -> Unit {
        /**
         * Unlike RequestTask, this task always reads the cache first, with no flag to turn that
         * off.
         */
        override fun invoke() {
            val url: String = String.format("%s/item/parents", baseUrl)
            val params: MutableMap<String, Any> = HashMap()
            val cacheKey = ApiClient.buildCacheKey(url, params)
            val cacheJson = CacheManager.get(cacheKey)
            var resp: IBaseResp<List<ItemParentModel>>? = null
            // A cached entry that fails to parse is only printed. resp stays null, so the code
            // falls through to the network request.
            if (!cacheJson.isNullOrEmpty()) {
                try {
                    resp = JsonUtils.getGson().fromJson<IBaseResp<List<ItemParentModel>>>(
                        cacheJson,
                        ItemParentsCacheType().type
                    )
                    // A cache hit is logged through the error level with the key and the full
                    // cached JSON; a cached reply is not checked by verify() again.
                    LogController.error(
                        CacheManager.TAG,
                        "从缓存获取key：$cacheKey;value=$cacheJson"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (resp == null) {
                // params is always empty here, so the builder adds no query parameters and the URL
                // is requested as built.
                val httpUrl = url.toHttpUrl().newBuilder().apply {
                    if (params.isNotEmpty()) {
                        params.forEach { (k, v) ->
                            addQueryParameter(k, v.toString())
                        }
                    }
                }.build()
                val request = Request.Builder().url(httpUrl).build()
                //获取网络数据
                val text = ApiClient.execute(request)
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
                    if (!NetworkUtils.isConnected()) {
                        BackgroundTaskHelper.post(DeleteCacheTask(msg))
                    }
                    resp = IBaseResp(ServerConfig.networkErrorCode, msg)
                } else {
                    if (resp.verify()) {
                        // The parsed response object is re-serialized and stored, not the raw
                        // server text. The cache then holds Gson's rendering of
                        // IBaseResp<List<ItemParentModel>>.
                        val cacheValue = JsonUtils.getGson().toJson(resp)
                        CacheManager.put(cacheKey, cacheValue)
                    } else {
                        resp.data = null
                    }
                }
            }
            // The callback is wrapped in a small task object and posted, the same hand-back path
            // RequestTask uses.
            BackgroundTaskHelper.post(ItemParentsCallback(onResult, resp))
        }
        /**
         * Both tokens describe the same generic type; each subclass lets Gson see the
         * List<ItemParentModel> argument at runtime.
         */
        private class ItemParentsCacheType : TypeToken<IBaseResp<List<ItemParentModel>>>()
        private class ItemParentsNetType : TypeToken<IBaseResp<List<ItemParentModel>>>()
        /**
         * Carries the callback and the final response from the worker to
         * BackgroundTaskHelper.post.
         */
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
         * Follows the same cache-first steps as ItemParentsTask, but for the AI text-creation
         * configuration list.
         */
        override fun invoke() {
            val url: String = String.format("%s/ai/getAiCreateConfigs", baseUrl)
            val params: MutableMap<String, Any> = HashMap()
            val cacheKey = ApiClient.buildCacheKey(url, params)
            val cacheJson = CacheManager.get(cacheKey)
            var resp: IBaseResp<List<AiTextCreateModel>>? = null
            if (!cacheJson.isNullOrEmpty()) {
                try {
                    resp = JsonUtils.getGson().fromJson<IBaseResp<List<AiTextCreateModel>>>(
                        cacheJson,
                        AiCreateConfigsCacheType().type
                    )
                    LogController.error(
                        CacheManager.TAG,
                        "从缓存获取key：$cacheKey;value=$cacheJson"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The network is reached only when the cache is empty or its JSON failed to parse.
            if (resp == null) {
                val httpUrl = url.toHttpUrl().newBuilder().apply {
                    if (params.isNotEmpty()) {
                        params.forEach { (k, v) ->
                            addQueryParameter(k, v.toString())
                        }
                    }
                }.build()
                val request = Request.Builder().url(httpUrl).build()
                //获取网络数据
                val text = ApiClient.execute(request)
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
                    if (!NetworkUtils.isConnected()) {
                        BackgroundTaskHelper.post(DeleteCacheTask(msg))
                    }
                    resp = IBaseResp(ServerConfig.networkErrorCode, msg)
                } else {
                    // Only verified replies are cached, and they are stored re-serialized. An
                    // unverified reply is returned with data cleared and is not stored.
                    if (resp.verify()) {
                        val cacheValue = JsonUtils.getGson().toJson(resp)
                        CacheManager.put(cacheKey, cacheValue)
                    } else {
                        resp.data = null
                    }
                }
            }
            // Posts the final response wrapped in AiCreateConfigsCallback; a cache hit and a fresh
            // reply take the same path.
            BackgroundTaskHelper.post(AiCreateConfigsCallback(onResult, resp))
        }
        /**
         * Two identical type captures, one used for the cached JSON and one for the network reply.
         */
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

    /**
     * Fire-and-forget: no callback is offered, and the outcome is only logged by the task.
     */
    fun deleteFile(wavName: String?) {
        BackgroundTaskHelper.runInBackground(DeleteWavFileTask(wavName))
    }

    //删除wav文件
    private class DeleteWavFileTask(
        private val fileName: String?
    ) : () -> Unit {
        override fun invoke() {
            // A null fileName goes through %s as the text "null", giving a path that ends in
            // /other/file/delete/null.
            val url: String = String.format("%s/other/file/delete/%s", baseUrl, fileName)
            val params: MutableMap<String, Any> = HashMap()
            val httpUrl = url.toHttpUrl().newBuilder().apply {
                if (params.isNotEmpty()) {
                    params.forEach { (k, v) ->
                        addQueryParameter(k, v.toString())
                    }
                }
            }.build()
            val request = Request.Builder().url(httpUrl).build()
            //获取网络数据
            val text = ApiClient.execute(request)
            // Typed as IBaseResp<Any?> because the reply's data is never read, only logged.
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
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(msg))
                }
                body = IBaseResp(ServerConfig.networkErrorCode, msg)
            } else if (!body.verify()) {
                body.data = null
            }
            // The processed reply, whether network-error, cleared or intact, is only logged, so
            // callers cannot observe failure.
            LogController.error("MyDebug", "delWavFile-->$body")
        }
        private class DeleteResponseType : TypeToken<IBaseResp<Any?>>()
    }

    /**
     * onResult is nullable, and the posted callback uses a safe call, so passing null sends the
     * order request without any response handling.
     */
    fun createPayOrder(
        goodId: String,
        onResult: ((IBaseResp<PayModel>?) -> Unit)?
    ) {
        BackgroundTaskHelper.runInBackground(CreatePreOrderTask(goodId, onResult))
    }

    private class CreatePreOrderTask(
        private val goodId: String,
        private val onResult: ((IBaseResp<PayModel>?) -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            val url = "$baseUrl/order/createPreOrder"
            val params: MutableMap<String, Any> = HashMap()
            params["goodId"] = this.goodId
            // "source" is always sent as "1", next to the goodId provided by the caller.
            params["source"]="1"
            val formBuilder = FormBody.Builder()
            for ((key, value) in params) {
                formBuilder.add(key, value.toString())
            }
            // The form is sent as a POST; no cache is read or written for order creation.
            val request = Request.Builder().url(url).post(formBuilder.build()).build()
            var body: IBaseResp<PayModel>? = null
            val text = ApiClient.execute(request)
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
                if (!NetworkUtils.isConnected()) {
                    BackgroundTaskHelper.post(DeleteCacheTask(msg))
                }
                body = IBaseResp(ServerConfig.networkErrorCode, msg)
            } else if (!body.verify()) {
                body.data = null
            }
            // Posts PreOrderCallback even when onResult is null; its invoke then does nothing.
            BackgroundTaskHelper.post(PreOrderCallback(onResult, body))
        }
        private class PreOrderResponseType : TypeToken<IBaseResp<PayModel>>()
        private class PreOrderCallback(
            private val onResult: ((IBaseResp<PayModel>?) -> Unit)?,
            private val result: IBaseResp<PayModel>?
        ) : () -> Unit {
            override fun invoke() {
                onResult?.invoke(result)
            }
        }
    }

    // 上传音频文件（multipart），回调上传结果与文件名，异常时返回错误描述
    fun uploadFile(
        mFile: File,
        onResult: (Boolean, String) -> Unit
    ) {
        // Runs the upload on the worker and catches exceptions from building, executing and
        // parsing the request. The catch posts a false result with the exception message.
        val cb: () -> Unit = object : () -> Unit {
            override fun invoke() {
                try {
                    // Builds its own client from HttpClientFactory with the value 180L, instead of
                    // using ApiClient.client or ApiClient.execute.
                    val client = HttpClientFactory.createClientBuilder(180L).build()
                    // The file name is sent both as a plain form field and as the file part's
                    // name. The part is always labelled audio/wav, whatever the file's extension.
                    val multipart = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("fileName", mFile.name)
                        .addFormDataPart("uploadFile", mFile.name, mFile.asRequestBody("audio/wav".toMediaType()))
                        .build()
                    val req = Request.Builder()
                        .url("$baseUrl/other/file/upload")
                        .post(multipart)
                        .build()
                    // A blocking call on the worker thread; the body string is read once and then
                    // parsed.
                    val json = client.newCall(req).execute().body?.string()
                    val type = object : TypeToken<IBaseResp<UploadModel>>() {}.type
                    val resp = JsonUtils.getGson().fromJson<IBaseResp<UploadModel>>(json, type)
                    BackgroundTaskHelper.post {
                        // On success the caller gets the server's fileName, or "" if it is
                        // missing; on failure it gets the server's message.
                        onResult(resp.isOk(), if (resp.isOk()) resp.data?.fileName ?: "" else resp.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    BackgroundTaskHelper.post { onResult(false, "异常:${e.message}") }
                }
            }
        }
        BackgroundTaskHelper.runInBackground(cb)
    }

    /**
     * Validates the inputs, picks an output path, and opens a WebSocket whose listener, Copy,
     * writes the synthesized audio and reports the result.
     */
    fun createIFlyVoiceTtsMp3(
        text: String?,
        fileId: String?,
        param: Copy.CopyParam?,
        lt: Int?,
        path: String?,
        call: (Boolean, String) -> Unit
    ) {
        // Every exception thrown while setting up the WebSocket is caught, and call is then
        // invoked directly on the worker thread rather than through post.
        val task = {
            try {
                // A null or empty text or fileId stops before any connection, with call(false,
                // "参数异常，请重试").
                if (text.isNullOrEmpty() || fileId.isNullOrEmpty()) {
                    call(false, "参数异常，请重试")
                } else {
                    val url: String = Copy.buildSignedUrl(
                        ServerConfig.voiceTtsUrl + "/v1/private/voice_clone",
                        "YOUR_APP_ID",
                        "YOUR_API_SECRET"
                    )
                    val client: OkHttpClient = ApiClient.client
                    val wsUrl =
                        url.replace("http://", "ws://").replace("https://", "wss://")
                    val request: Request = Request.Builder().url(wsUrl).build()
                    var outPath: String? = ""
                    // With no path given, the file goes to the download directory as tts_ followed
                    // by the current time in yyyy-MM-dd-HH-mm-ss format and ".mp3".
                    if (path.isNullOrEmpty()) {
                        outPath = AppFileHelper.getDownloadDirectory() + "/tts_" +
                                DateFormatter.format(
                                    Date(),
                                    "yyyy-MM-dd-HH-mm-ss"
                                ) + ".mp3"
                    } else {
                        outPath = path;
                    }
                    // Removes any existing file at the output path before Copy writes to it.
                    FileUtils.delete(File(outPath))
                    // When a CopyParam is passed in, that same object has its languageID set; a
                    // null lt sets it to 0.
                    val copyParam = param ?: Copy.CopyParam()
                    copyParam.languageID = lt ?: 0
                    // On success the listener reports the saved file path, otherwise its message.
                    // The same call callback serves validation errors, exceptions and the socket
                    // result.
                    client.newWebSocket(
                        request,
                        Copy(
                            text,
                            fileId,
                            false,
                            outPath,
                            copyParam
                        ) { isOk, msg, path -> call(isOk, if (isOk) path else msg) }
                    )
                    // newWebSocket returns at once, so this log marks that the connection was
                    // started, not that synthesis finished.
                    LogController.error("MyDebug-", "createIFlyVoiceTtsMp3执行结束")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                call(false, "合成语音失败;" + e.message + " ")
            }
        }
        BackgroundTaskHelper.runInBackground(task)
    }



    /**
     * 任务：获取用户信息
     */
    private class FetchUserInfoTask(
        private val callback: (Boolean, String) -> Unit
    ) : () -> Unit {
        /**
         * Fetches the current user with a POST and an empty form, then saves the user locally when
         * data is present.
         */
        override fun invoke() {
            val url = baseUrl + "/user/info"
            val params = hashMapOf<String, Any>()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val formBuilder = FormBody.Builder()
            for ((key, value) in params) {
                formBuilder.add(key, value.toString())
            }
            // Even with no params, an empty form body is built so the request goes out as a POST.
            requestBuilder.post(formBuilder.build())
            val respStr = ApiClient.execute(requestBuilder.build())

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
            // Success means data survived both parsing and verify(); a verified reply with null
            // data still counts as failure.
            val success = respSnapshot?.data != null

            // Inside the posted block the user is saved before the callback runs, so the callback
            // already sees the updated user in UserManager.
            BackgroundTaskHelper.post {
                if (success) {
                    UserManager.saveUser(respSnapshot!!.data!!)
                }

                callback(success, respSnapshot?.msg ?: "")
            }
        }
    }

    /**
     * 任务：注销账号
     */
    private class DestroyAccountTask(
        private val callback: (Boolean, String?) -> Unit
    ) : () -> Unit {
        /**
         * Posts an empty form to the account-destroy endpoint. The reply is parsed as
         * IBaseResp<UserModel>, though only code and msg are used.
         */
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
            val respStr = ApiClient.execute(requestBuilder.build())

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
            // Here success depends only on verify() passing (read from the code, so verify() runs
            // once); no data is needed.
            val success = respSnapshot?.code == ServerConfig.defaultCode

            // The message may be null here; the callback's String? parameter passes it through
            // unchanged.
            BackgroundTaskHelper.post {
                callback(success, respSnapshot?.msg)
            }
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
        /**
         * Sends type, spkId, text and the flipped isPreModel flag as a POST form and reports
         * isOk() with the message.
         */
        override fun invoke() {
            val url = baseUrl + "/ai/reduceResSubmit"
            // Every value is sent via toString(); for example, type 3 with isPreModel true sends
            // type=3 and isPreModel=0.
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
            val respStr = ApiClient.execute(requestBuilder.build())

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

                resp = IBaseResp<Any>(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp
            BackgroundTaskHelper.post {
                // Success comes from isOk() on the final reply, including the network-error reply
                // built above.
                callback(respSnapshot.isOk(), respSnapshot.msg)
            }
        }
    }

    /**
     * 任务：扣除一次次数
     */
    private class ReduceOneTask(
        private val callback: (IBaseResp<*>) -> Unit
    ) : () -> Unit {
        /**
         * A GET to a fixed path; params is empty, so the query-parameter loop never runs.
         */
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
            requestBuilder.url(urlBuilder.build())
            val respStr = ApiClient.execute(requestBuilder.build())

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

                resp = IBaseResp<Any>(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp
            BackgroundTaskHelper.post {
                // The callback receives the full processed reply, including the network-error
                // reply when the request failed.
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
        /**
         * The request path is fixed, and vipType affects only the local bookkeeping after a
         * successful reply.
         */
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
            val respStr = ApiClient.execute(requestBuilder.build())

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

                resp = IBaseResp<Any>(ServerConfig.networkErrorCode, errMsg)
            } else if (!resp.verify()) {
                resp.data = null
            }

            val respSnapshot = resp

            BackgroundTaskHelper.post {
                val success = respSnapshot.isOk()
                if (success) {
                    // UserManager.consumeAiChat runs only when the reply is ok and vipType equals
                    // "0"; it runs before the callback, so the callback sees the updated count.
                    if (vipType == "0") {
                        UserManager.consumeAiChat()
                    }
                }
                callback(success)
            }
        }
    }
}

/**
 * Captures the generic type IBaseResp<ArrayList<WordPYModel>> so Gson can build the list with
 * WordPYModel elements.
 */
class DuoYinZiRespType : TypeToken<IBaseResp<ArrayList<WordPYModel>>>()

/**
 * 任务：执行传入的回调
 */
class RunCallback(private val callback: () -> Unit) : () -> Unit {
    /**
     * Runs the wrapped lambda; this lets any plain lambda be queued where a task object is
     * expected.
     */
    override fun invoke() {
        callback()
    }
}

/**
 * 任务：处理文字的拼音列表结果，成功且不为空时缓存
 */
class WordListResultCallback(
    private val result: IBaseResp<ArrayList<WordPYModel>>?,
    private val key: String,
    private val callback: (String?, ArrayList<WordPYModel>?) -> Unit
) : () -> Unit {
    /**
     * A null result sends (null, null) to the callback and skips caching.
     */
    override fun invoke() {
        val data = result?.data
        val msg = result?.msg

        // Word lists are stored in PauseTagHelper only when the reply is ok and the list is
        // non-empty. A failed or empty reply still reaches the callback but is never cached.
        if (result?.isOk() == true && !data.isNullOrEmpty()) {
            PauseTagHelper.putWordList(key, data)
        }

        // The callback always runs, after the cache write, with the reply's message and data as
        // they are.
        callback(msg, data)
    }
}

/**
 * 任务：以空消息返回文字的拼音列表
 */
class WordListFallbackCallback(
    private val result: ArrayList<WordPYModel>,
    private val callback: (String, ArrayList<WordPYModel>) -> Unit
) : () -> Unit {
    /**
     * Always reports an empty message with the given list, so the callback's non-null parameters
     * never receive null.
     */
    override fun invoke() {
        callback("", result)
    }
}
