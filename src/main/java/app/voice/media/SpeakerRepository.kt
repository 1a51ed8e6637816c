package app.voice.media

import android.content.Context
import app.config.ApiProvider
import app.config.UserManager
import app.common.JsonUtils
import app.core.ToastDispatcher
import app.thread.BackgroundTaskHelper
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.renlevex.app.activities.copyvoice.LanguageModel
import com.renlevex.app.activities.copyvoice.SpkModel
import com.renlevex.app.activities.copyvoice.ifly.voicecopy.Copy
import com.renlevex.app.db.model.UserSpkModel
import com.renlevex.app.net.CheckLimitTask
import com.renlevex.app.net.HttpService
import com.renlevex.app.utils.AIGCId3v2Manager
import java.io.File

/**
 * The speakers: the preset voices shipped with the app, the user's cloned voices (from the
 * account's spkList, with their settings kept per user) and the speaker chosen last.
 * Synthesis goes through the iFly voice-clone TTS with the speaker id as resource id, after the
 * server's word-quota check, and the used words are deducted afterwards.
 */
object SpeakerRepository {
    /** Tab type of the user's cloned voices. */
    private const val USER_TYPE = 99
    private const val GENERAL_TYPE = 1
    /** Resource type sent to the quota check and deduction for synthesized words. */
    private const val TTS_TYPE = 2

    /** Preset categories in tab order. */
    private val typeTitles = linkedMapOf(GENERAL_TYPE to "通用", 2 to "解说")

    /** Preset voices; their ids are the voice-clone resource ids of the app's account. */
    private val presetSpeakers = listOf(
        SpkModel(GENERAL_TYPE, "温柔女声", "YOUR_PRESET_RES_ID_1"),
        SpkModel(GENERAL_TYPE, "沉稳男声", "YOUR_PRESET_RES_ID_2"),
        SpkModel(2, "影视解说", "YOUR_PRESET_RES_ID_3"),
        SpkModel(2, "活力解说", "YOUR_PRESET_RES_ID_4")
    )

    fun userTypeDefault(): Int = USER_TYPE

    fun generalType(): Int = GENERAL_TYPE

    fun getTypeTitles(): Map<Int, String> = typeTitles

    /** Raw slider value of a cloned voice's speed; 50 is normal. */
    fun defaultSpeed(): Int = 50

    /** Raw slider value of a cloned voice's pitch; 50 is normal. */
    fun defaultPitch(): Int = 50

    fun getDefaultSpeed(): Int = defaultSpeed()

    fun getDefaultPitch(): Int = defaultPitch()

    fun getPresetSpeakers(): List<SpkModel> = presetSpeakers

    fun getRecommendedSpeakers(): List<SpkModel> = getPresetSpeakers()

    private fun selectedKey() = "key_spk_selected_${UserManager.getUserIdString()}"

    private fun userSpeakersKey() = "key_spk_user_${UserManager.getUserIdString()}"

    fun getCopySpeakers(): List<SpkModel>? {
        val json = ApiProvider.getApi().getString(userSpeakersKey())
        return JsonUtils.getGson().fromJson<ArrayList<SpkModel>>(json, object : TypeToken<ArrayList<SpkModel>>() {}.type)
    }

    fun loadUserSpeakers(): List<SpkModel>? = getCopySpeakers()

    fun getCustomSpeakers(): List<SpkModel> = getCopySpeakers() ?: emptyList()

    private fun saveCopySpeakers(list: List<SpkModel>) {
        ApiProvider.getApi().put(userSpeakersKey(), JsonUtils.getGson().toJson(list))
    }

    /** Languages a cloned voice can speak: the voice-clone TTS's LanguageID. */
    private fun cloneLanguages() = arrayListOf(LanguageModel(0, "中文"), LanguageModel(1, "英语"), LanguageModel(2, "日语"), LanguageModel(3, "韩语"), LanguageModel(4, "俄语"))

    /** Takes the account's cloned voices; a voice already stored keeps its settings. */
    fun syncUserSpeakers(list: List<UserSpkModel>) {
        val old = getCopySpeakers()
        saveCopySpeakers(list.map { spk -> old?.firstOrNull { it.spkId == spk.spkid } ?: spk.toSpkModel().also { it.languages = cloneLanguages() } })
    }

    fun loadSavedSpeaker(): SpkModel? =
        JsonUtils.fromJson(ApiProvider.getApi().getString(selectedKey()), SpkModel::class.java)

    /** The speaker chosen last, else the first preset. */
    fun getFirstSpeaker(): SpkModel = loadSavedSpeaker() ?: presetSpeakers.first()

    /** Stores the speaker as the chosen one, with its settings. */
    fun saveSpeaker(model: SpkModel) {
        ApiProvider.getApi().put(selectedKey(), JsonUtils.getGson().toJson(model))
        updateSpeaker(model)
    }

    /** Stores a cloned voice's changed settings. */
    fun updateSpeaker(model: SpkModel?) {
        if (model == null || model.isPreModel) return
        val list = getCopySpeakers() ?: return
        saveCopySpeakers(list.map { if (it.spkId == model.spkId) model else it })
        if (loadSavedSpeaker()?.spkId == model.spkId) {
            ApiProvider.getApi().put(selectedKey(), JsonUtils.getGson().toJson(model))
        }
    }

    /** Where the speaker's sample clip is kept. */
    fun buildVoiceFilePath(context: Context, model: SpkModel): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "spk")
        dir.mkdirs()
        return File(dir, model.spkId + ".mp3").absolutePath
    }

    /** Runs onReady when the account has a voice clone left. */
    fun checkCopyAvailable(onReady: () -> Unit) {
        if (UserManager.hasSpkQuota()) {
            onReady()
        } else {
            ToastDispatcher.show("当前无剩余的克隆音色权限,请先购买")
        }
    }

    /**
     * Synthesizes text (pause tags included) with the speaker into path (a new file in the
     * download folder when null). callback gets success, a message, the mp3 path and whether the
     * failure was a word shortage.
     */
    fun submitCopyVoice(
        text: String,
        model: SpkModel,
        userId: String,
        path: String?,
        callback: (Boolean, String, String?, Boolean?) -> Unit
    ) {
        val words = PauseTagHelper.removePauseTags(text)
        BackgroundTaskHelper.runInBackground(CheckLimitTask(TTS_TYPE, model.spkId, words, model.isPreModel) { ok, msg ->
            if (!ok) {
                // The server refused: the words are used up, unless the network is down.
                callback(false, msg, null, NetworkUtils.isConnected())
                return@CheckLimitTask
            }
            val param = Copy.CopyParam()
            // Preset speeds are tenths (10 = normal), cloned voices' are raw 0..100 (50 = normal).
            param.speed = model.yushu?.let { if (model.isPreModel) it * 5 else it } ?: defaultSpeed()
            param.pitch = model.yinGao ?: defaultPitch()
            HttpService.createIFlyVoiceTtsMp3(PauseTagHelper.replacePauseTags(text), model.spkId, param, model.languageId, path) { success, result ->
                if (!success) {
                    callback(false, result, null, false)
                    return@createIFlyVoiceTtsMp3
                }
                AIGCId3v2Manager.embedMetadata(result)
                HttpService.updateVoiceRights(TTS_TYPE, model.spkId, words, model.isPreModel) { _, _ ->
                    callback(true, "合成成功", result, false)
                }
            }
        })
    }
}
