/*
 * Keeps app-wide configuration and per-user local data for a single shared object, backed by a
 * KvStore that init must create before anything else reads or writes. Server configs are first
 * restored from storage, then replaced by a network fetch, and looked up by keyId to supply warn
 * words and the country list. Item info lists come from HttpService and are held in in-memory maps
 * per id. TTS entries and scripts are stored as JSON under keys built from UserManager.userId, and
 * each is read, edited and written back whole.
 */
package app.config

import android.annotation.SuppressLint
import android.app.Application
import app.common.JsonUtils
import app.common.KvStore
import app.log.LogController
import app.thread.MainThreadRunner
import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.main.model.ItemInfoConfig
import com.renlevex.app.activities.main.model.ItemInfoModel
import com.renlevex.app.manager.AppItemConfig
import com.renlevex.app.manager.CountryModel
import com.renlevex.app.manager.ScriptItemModel
import com.renlevex.app.manager.ScriptModel
import com.renlevex.app.manager.TtsLocalModel
import com.renlevex.app.net.HttpService
import java.io.File

@SuppressLint("StaticFieldLeak")
object ConfigManager {
    private val TAG = "MyDebug_ConfigManager"
    /**
     * Null until init runs; every read and write goes through ?., so calls made before init read
     * nothing and save nothing.
     */
    private var storage: KvStore? = null

    private val appConfigs = ArrayList<AppItemConfig>()
    private val KEY_APP_CONFIG = "key_app_config"

    /**
     * Keyed by childId; an entry is stored only after a successful fetch, and any stored list,
     * even an empty one, counts as a cache hit.
     */
    private val itemInfoConfigCache: HashMap<String, List<ItemInfoConfig>> = HashMap()
    private val itemInfoModelCache: HashMap<String, List<ItemInfoModel>> = HashMap()

    private val KEY_WARN_WORDS = "key_warn_words"
    private val KEY_COUNTRY_LIST = "key_country_list"

    /**
     * The order matters: storage is created first, the stored copy is loaded, and then the network
     * result replaces it when it arrives.
     */
    fun init(app: Application) {
        storage = KvStore(app.applicationContext)
        loadAppConfigs()
        refreshAppConfigs()
        preloadItemInfo()
    }

    fun preloadItemInfo() {
        val pids = listOf("6", "4", "2", "5", "3")
        for (id in pids) {
            loadItemInfoModels(id) {
                LogController.error(TAG, it.toString() + "加载完成--->size=" + it.size)
            }
        }
    }

    /**
     * Replaces the in-memory list only when the stored JSON parses to a non-empty list, so an
     * empty stored array keeps whatever is already there.
     */
    fun loadAppConfigs() {
        val json = storage?.getString(KEY_APP_CONFIG)
        if (json.isNullOrEmpty()) return
        MainThreadRunner.run {
            val list = JsonUtils.gson.fromJson<ArrayList<AppItemConfig>>(
                json,
                object : TypeToken<ArrayList<AppItemConfig>>() {}.type
            )
            if (list.isNotEmpty()) {
                appConfigs.clear()
                appConfigs.addAll(list)
            }
        }
    }

    fun refreshAppConfigs() {
        // A null or empty response leaves both memory and storage unchanged; otherwise the new
        // list replaces the old one and is saved as JSON for the next start.
        HttpService.fetchAppItemConfigs { configs ->
            LogController.error(TAG, "刷新getAppConfigs;长度：${configs?.size}")
            if (configs.isNullOrEmpty()) return@fetchAppItemConfigs
            appConfigs.clear()
            appConfigs.addAll(configs)
            storage?.put(KEY_APP_CONFIG, JsonUtils.gson.toJson(appConfigs))
        }
    }

    /**
     * When nothing is in memory, it first reloads from storage; it returns the first entry whose
     * keyId equals key, or null.
     */
    fun findAppConfig(key: String): AppItemConfig? {
        if (appConfigs.isEmpty()) {
            loadAppConfigs()
        }
        return appConfigs.find { it.keyId == key }
    }

    fun loadWarnWords(): ArrayList<String> {
        // The warn words are the config's remark field, parsed as a JSON array of strings.
        val words = findAppConfig(KEY_WARN_WORDS)
            ?: return ArrayList() // 如果findAppConfig返回null，则返回空的ArrayList<String>。
        val remark = words.remark ?: "" // 如果remark为null，则使用空字符串。
        val warnWords = ArrayList<String>()

        if (remark.isNotEmpty()) {
            MainThreadRunner.run {
                val model = JsonUtils.gson.fromJson<ArrayList<String>>(
                    remark,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
                warnWords.addAll(model)
            }
        }
        return warnWords
    }

    /**
     * A getter, so the key is rebuilt on each access and follows whichever user is current; for
     * example, userId 42 gives key_user_tts_local_42.
     */
    val TTS_USER_KEY get() = ("key_user_tts_local_") + (UserManager.userId);

    val SCRIPT_USER_KEY get() = ("key_user_script_") + (UserManager.userId);


    fun saveTtsLocal(model: TtsLocalModel) {
        // The list comes from loadTtsModels, so it is already filtered and sorted, and that
        // filtered list is what gets written back.
        val list = loadTtsModels()
        fun isSameTts(it: TtsLocalModel): Boolean {
            return it.path == model.path
        }
        // Matching on path makes saving an existing entry a replace rather than a duplicate.
        list.removeIf(::isSameTts)
        list.add(model)
        storage?.put(TTS_USER_KEY, JsonUtils.gson.toJson(list))
    }

    fun loadTtsModels(): ArrayList<TtsLocalModel> {
        val models = ArrayList<TtsLocalModel>()
        // For logged-in users the list is read from storage; otherwise only the demo entries are
        // returned, and nothing is saved.
        if (UserManager.isLoggedIn) {
            val json = storage?.getString(TTS_USER_KEY)
            if (!json.isNullOrEmpty()) {
                MainThreadRunner.run {
                    val modelList = JsonUtils.gson.fromJson<ArrayList<TtsLocalModel>>(
                        json,
                        object : TypeToken<ArrayList<TtsLocalModel>>() {}.type
                    )
                    models.addAll(modelList)
                }
            }

            if (models.size > 1) {
                models.sortWith(TtsTimeAscComparator())
            }

            // 每个用户只加入一次示例音频
            var tag = TTS_USER_KEY + "_def"
            val isDef = storage?.getString(tag)
            if (isDef != "true") {
                storage?.put(tag, "true")
                val demoList = buildDemoTtsModels()
                models.addAll(demoList)
                storage?.put(TTS_USER_KEY, JsonUtils.gson.toJson(models))
            }
        } else {
            val demoList = buildDemoTtsModels()
            models.addAll(demoList)
        }
        // Entries stay only if their file exists or isDef is set; the result is sorted newest
        // first.
        return ArrayList(models.filter {
            val file = File(it.path);
            file.exists() || it.isDef
        }.sortedWith(TtsTimeDescComparator()))
    }

    fun getCountryList(): ArrayList<CountryModel> {
        val list = ArrayList<CountryModel>()
        val config = findAppConfig(KEY_COUNTRY_LIST)
        val remark = config?.remark
        if (!remark.isNullOrEmpty()) {
            MainThreadRunner.run {
                val model = JsonUtils.gson.fromJson<ArrayList<CountryModel>>(
                    remark,
                    object : TypeToken<ArrayList<CountryModel>>() {}.type
                )
                list.addAll(model)
            }
        }
        // If the config has no entry with code "86", one is inserted at the front, so the list is
        // never empty.
        val cn = list.find { it.code == "86" }
        if (cn == null) {
            list.add(0, CountryModel("86", "中国"))
        }
        return list
    }

    /**
     * The callback runs at once when a non-empty list is cached for id; otherwise it runs after
     * the network reply.
     */
    fun loadItemInfoModels(id: String, call: (List<ItemInfoModel>) -> Unit) {
        val items = itemInfoModelCache[id]
        if (items != null && items.isNotEmpty()) {
            call(items)
            return
        }
        HttpService.loadItemInfos(id, "-1") {
            val model = it?.data ?: ArrayList()
            // A failed reply still calls back, with its data or an empty list, but is not cached,
            // so the next call fetches again; a successful empty list is cached but ignored by the
            // check above.
            if (it?.isOk() != true) {
                call(model)
            } else {
                itemInfoModelCache[id] = model
                call(model)
            }
        }
    }

    /**
     * start is called only when a network fetch is about to begin, not on a cache hit; call gets
     * null on failure.
     */
    fun loadItemInfoConfigs(
        childId: String,
        call: (List<ItemInfoConfig>?) -> Unit,
        start: (() -> Unit)?,
    ) {
        var models = itemInfoConfigCache[childId]
        if (models != null) {
            call(models)
            return
        }
        if (start != null) {
            start()
        }
        HttpService.loadChildItems(childId) {
            // A null reply fails the data check because it?.data is null, so it also reaches
            // call(null).
            if (it?.isOk() == false || it?.data == null) {
                call(null)
                return@loadChildItems
            }
            val model = it.data!!
            itemInfoConfigCache[childId] = model
            call(model)
        }
    }

    private class TtsTimeAscComparator : Comparator<TtsLocalModel> {
        /**
         * compareValues puts a null createTime before every non-null one.
         */
        override fun compare(o1: TtsLocalModel?, o2: TtsLocalModel?): Int =
            compareValues(o1?.createTime, o2?.createTime)
    }

    private class TtsTimeDescComparator : Comparator<TtsLocalModel> {
        /**
         * Negating the times reverses the order, and null counts as 0; for example, times 5 and 9
         * become -5 and -9, so 9 sorts first.
         */
        override fun compare(o1: TtsLocalModel?, o2: TtsLocalModel?): Int =
            compareValues(-(o1?.createTime ?: 0), -(o2?.createTime ?: 0))
    }

    fun buildDemoTtsModels(): List<TtsLocalModel> {
        val list = ArrayList<TtsLocalModel>()
        var tag = "demo_电影解说.mp3"
        list.add(TtsLocalModel(null, tag, "影视解说", 0, true))
        tag = "demo_vlog生活记录.mp3"
        list.add(TtsLocalModel(null, tag, "vlog生活记录", 0, true))
        tag = "demo_广告宣传.mp3"
        list.add(TtsLocalModel(null, tag, "广播宣传", 0, true))
        return list;
    }

    fun addCustomScript(title: String, content: String) {
        // The current time in milliseconds becomes localId, which saveScript and removeScript use
        // as the identity for matching.
        val model = ScriptModel(System.currentTimeMillis().toString() + "")
        model.createTime = System.currentTimeMillis()
        model.scriptItems.add(ScriptItemModel("", title, content))
        saveScript(model)
    }

    fun saveScript(model: ScriptModel) {
        // The result of loadScripts, including a default script it may add, is what gets saved.
        val list = loadScripts()
        fun isSameScript(it: ScriptModel): Boolean {
            return it.localId == model.localId
        }
        list.removeIf(::isSameScript)
        list.add(model)
        storage?.put(SCRIPT_USER_KEY, JsonUtils.gson.toJson(list))
    }

    fun removeScript(model: ScriptModel) {
        fun isSameScript(it: ScriptModel): Boolean {
            return it.localId == model.localId
        }
        val list = loadScripts()
        // Storage is rewritten only if a matching localId was actually removed.
        val success = list.removeIf(::isSameScript)
        if (success) {
            storage?.put(SCRIPT_USER_KEY, JsonUtils.gson.toJson(list))
        }
    }

    fun removeTtsLocal(model: TtsLocalModel) {
        fun isSameTts(it: TtsLocalModel): Boolean {
            return it.path == model.path
        }
        val list = loadTtsModels()
        // Same pattern as removeScript, matching on path; the written list is the filtered result
        // of loadTtsModels.
        val success = list.removeIf(::isSameTts)
        if (success) {
            storage?.put(TTS_USER_KEY, JsonUtils.gson.toJson(list))
        }
    }

    fun loadScripts(): ArrayList<ScriptModel> {
        val models = ArrayList<ScriptModel>()
        if (UserManager.isLoggedIn) {
            val json = storage?.getString(SCRIPT_USER_KEY) ?: ""
            if (!json.isNullOrEmpty()) {
                MainThreadRunner.run {
                    val modelList = JsonUtils.gson.fromJson<ArrayList<ScriptModel>>(
                        json,
                        object : TypeToken<ArrayList<ScriptModel>>() {}.type
                    )

                    models.addAll(modelList)
                }
            }

            if (models.size > 1) {
                models.sortWith(ScriptTimeAscComparator())
            }

            // 删除标题为欢迎语的默认脚本
            val script = models.find { it.isDef && it.scriptItems.getOrNull(0)?.title == "欢迎使用抖播助手" }
            if (script != null) {
                models.remove(script)
            }

            // 每个用户只加入一次默认脚本
            val tag = SCRIPT_USER_KEY + "_def_1"
            val isDef = storage?.getString(tag)
            if (isDef != "true") {
                storage?.put(tag, "true")
                models.add(0, buildDefaultScript())
                storage?.put(SCRIPT_USER_KEY, JsonUtils.gson.toJson(models))
            }
        } else {
            // For users who are not logged in, a new default is built on each call, with the
            // current time, and it is never stored.
            models.add(0, buildDefaultScript())
        }
        return ArrayList(models.sortedWith(ScriptTimeDescComparator()))
    }

    fun buildDefaultScript(): ScriptModel {
        // A fixed localId, so saving or removing the default script matches every copy that has
        // this id.
        val model = ScriptModel("100000000")
        model.isDef = true;
        model.createTime = System.currentTimeMillis()
        model.scriptItems.add(
            ScriptItemModel(
                "",
                "抖播助手使用技巧",
                "欢迎使用抖播助手！抖播助手是由以前在国内 AI 大厂工作的高级产品经理和技术专家，离职后创业研发出来的 AI 克隆软件。\n" +
                    "我们有两大核心功能：声音克隆和 AI 文本生成。\n" +
                    "这里说说声音克隆：\n" +
                    "技术背景\n" +
                    "  一般来说，要克隆声音，得有大量目标声音的录音样本。然后用深度学习模型，像卷积神经网络（CNN）或者循环神经网络（RNN），去分析、提取声纹特征，这里面包括音色、音高、节奏，还有情感这些能体现个人特色的参数。这些特征就跟 “声音指纹” 似的，是后面合成声音的基础。\n" +
                    "  提取完特征，再用生成对抗网络（GAN）或者变分自编码器（VAE）这类算法来训练模型，让模型学会在不同情况下模仿目标声音该怎么表达。训练的时候，得有大量高质量的语音数据，这样合成出来的语音才更自然、更保真。\n" +
                    "  不过，收集大量声音数据，您得花很多时间去录制，而且训练模型的成本也特别高。市面上这种方案，价格基本都在几万到十几万元以上，好处是克隆出来的声音效果是最好的。\n" +
                    "我们的解决方案\n" +
                    "  我们能用较少的数据集来训练您的声音，快速克隆出和您声音很接近的模型。这么做成本低，您只需要花几十块钱就行；效率还高，录完马上就能生成。但也有缺点，克隆出来的声音还原度没那么高，在情感表达上可能没那么真实，这点您得了解一下。\n" +
                    "  所以，如果您平时主要做短视频制作、剪辑，或娱乐为主，对声音的情感要求没那么高，那抖播助手就非常适合您。\n" +
                    "怎样克隆效果最好？\n" +
                    "1.录制的时候，一定要找个绝对安静的地方，一点杂音、噪音都不能有。因为环境音会干扰数据，影响后面生成的效果。\n" +
                    "2.用您想要的情感语气去录制。比如您想让声音听起来高兴点，录制的时候语气就高兴些，这样克隆出来的声音也会带着点这种感情。\n" +
                    "3.录完后，您先听听是不是自己想要的声音，再决定克隆。因为每次克隆都会消耗一次次数，您可以多录几次，选最满意的声音去克隆。\n" +
                    "最后，创业不容易，感谢您的支持和信任。我们也会不断更新、优化效果~\n"
            )
        )
        return model
    }

    /**
     * Sorts oldest first after parsing; the final order comes from ScriptTimeDescComparator in
     * loadScripts.
     */
    private class ScriptTimeAscComparator : Comparator<ScriptModel> {
        override fun compare(o1: ScriptModel?, o2: ScriptModel?): Int =
            compareValues(o1?.createTime, o2?.createTime)
    }

    /**
     * Newest first; a null createTime is treated as 0 and sorts after all positive times.
     */
    private class ScriptTimeDescComparator : Comparator<ScriptModel> {
        override fun compare(o1: ScriptModel?, o2: ScriptModel?): Int =
            compareValues(-(o1?.createTime ?: 0), -(o2?.createTime ?: 0))
    }
}
