/*
 * Exercises voice dubbing against three local servers: the BackendServer for accounts, purchases
 * and files, a training server for cloning, and a synthesis server that records the texts it is
 * asked to speak. setUp resets stored state, points ServerConfig at the servers and grants storage
 * and microphone access. tearDown releases the player and the static audio source, which would
 * otherwise reach the next test. Tests reach CopyVoiceActivity from MainActivity and work the
 * voice picker dialog and the editor. They check the synthesis texts, the saved MP3, the user's
 * word and clone counts, and toasts. The helpers below log in, buy goods, record audio and lay out
 * RecyclerViews so their rows exist.
 */
package com.priveria.app

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.content.SharedPreferences
import app.common.KvStore
import app.config.ApiProvider
import app.config.ConfigManager
import app.config.ShareDirectory
import app.config.UserManager
import app.network.ServerConfig
import app.voice.media.Mp3PlayHelper
import app.voice.media.SpeakerRepository
import com.google.android.material.tabs.TabLayout
import com.mpatric.mp3agic.ID3v23Tag
import com.mpatric.mp3agic.Mp3File
import com.renlevex.app.activities.copyvoice.CopyTextEditActivity
import com.renlevex.app.activities.copyvoice.CopyVoiceActivity
import com.renlevex.app.activities.copyvoice.ifly.voicecopy.Copy
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.mine.VipActivity
import com.renlevex.app.net.HttpService
import com.renlevex.app.utils.AIGCId3v2Manager
import com.selladex.lib_base.widgets.recycler.RecyclerViewWrap
import com.selladex.lib_base.widgets.seekbar.DiscreteSeekBar
import okhttp3.WebSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.backend.BackendServer
import stubs.voice.VoiceTrainServer
import stubs.voice.VoiceTtsServer
import java.io.File
import java.lang.reflect.Proxy

/** Voice: dubbing, pauses and polyphones, the voice picker, cloning and the AIGC label, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VoiceTest {
    private lateinit var server: BackendServer
    private lateinit var train: VoiceTrainServer
    private lateinit var tts: VoiceTtsServer

    @Before
    fun setUp() {
        TestApp.freshProcess()
        // Runs after freshProcess and before anything stores data, so no earlier test's account or
        // settings remain.
        clearAppStore()
        TestApp.agreePrivacy()
        server = TestApp.backend()
        // Port 0 gives free ports; the token and training addresses share the one training server.
        train = VoiceTrainServer.start(0, 300)
        tts = VoiceTtsServer.start(0)
        ServerConfig.voiceTokenUrl = "http://127.0.0.1:${train.port()}"
        ServerConfig.voiceTrainUrl = ServerConfig.voiceTokenUrl
        ServerConfig.voiceTtsUrl = "http://127.0.0.1:${tts.port()}"
        // RECORD_AUDIO is what cloning's recorder needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // Playback state lives in the static Mp3PlayHelper, so it is released between tests.
        Mp3PlayHelper.release()
        ShadowAudioRecord.clearSource()
        server.stop(); train.stop(); tts.stop()
    }

    @Test
    fun dubbingSynthesizesDeductsPlaysAndSaves() {
        login()
        val act = openDubbing()
        closePicker()
        act.findViewById<EditText>(R.id.tvContent).setText("你好世界")
        // The confirm dialog quotes 4 characters for '你好世界' against the month's 300.
        generate(act, "本次生成语音，预计消耗4字符，本月剩余300字符,确认生成？")
        // Waits for both the result row and the deduction, which can arrive in either order.
        TestApp.settle { act.findViewById<View>(R.id.ll_ok_voice).isShown && UserManager.surplusWordTotal < 300 }
        assertEquals(listOf("你好世界"), tts.texts())
        // 300 - 4 = 296 left after the charge.
        assertEquals(296, UserManager.surplusWordTotal)
        assertTrue(act.findViewById<TextView>(R.id.tv_hint).text.startsWith("当前剩余296字"))
        // The only non-default model is the one just made.
        val saved = ConfigManager.loadTtsModels().single { !it.isDef }
        assertEquals("你好世界", saved.text)
        // The audio between the tags is expected to be 5 × 144 bytes per character: 2880 bytes for
        // four characters.
        Mp3File(saved.path).let { assertEquals(4 * 5 * 144, it.endOffset - it.startOffset + 1) }
        playable(saved.path)
        act.findViewById<View>(R.id.tv_ok_play).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(Mp3PlayHelper.isPlaying())
    }

    @Test
    fun pausesAndPolyphonesReturnToDubbingAndReachSynthesis() {
        login()
        // Owning a voice and saving it as the chosen speaker makes synthesis use the clone.
        ownVoice("assetA")
        SpeakerRepository.saveSpeaker(SpeakerRepository.getCopySpeakers()!!.single())
        val act = openDubbing()
        closePicker()
        act.findViewById<EditText>(R.id.tvContent).setText("银行行长")
        act.findViewById<View>(R.id.tv_add_stop).performClick()
        // The pause button opens CopyTextEditActivity for a result, and its intent carries the
        // current text.
        val request = shadowOf(act).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(CopyTextEditActivity::class.java, request.intent).setup().get()
        val et = edit.findViewById<EditText>(R.id.et_content)
        // With the caret after 银行, the short pause is inserted there.
        et.setSelection(2)
        edit.findViewById<View>(R.id.tv_pause_short).performClick()
        // The text is now 银行[短暂停]行长, so 7..8 selects the second 行, the one whose reading is
        // chosen.
        et.setSelection(7, 8)
        edit.findViewById<View>(R.id.tv_duoyin).performClick()
        TestApp.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() }
        // The two readings of 行 are offered; item 1 picks háng.
        assertEquals(listOf("xíng", "háng"), items)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        edit.findViewById<View>(R.id.tv_done).performClick()
        // The editor's result goes back to the dubbing screen, as a picker's would.
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("银行[短暂停]行[háng]长", act.findViewById<EditText>(R.id.tvContent).text.toString())
        // The counter leaves the tags out: 4 characters.
        assertEquals("4/1500", act.findViewById<TextView>(R.id.tv_word_len).text.toString())
        generate(act, null)
        TestApp.settle { act.findViewById<View>(R.id.ll_ok_voice).isShown }
        // Tags are turned into the synthesis markup on the way out: the pause becomes [p200] and
        // the reading [=hang2].
        assertTrue(tts.texts().toString(), tts.texts().contains("银行[p200]行[=hang2]长"))
    }

    @Test
    fun pickerSelectsPresetsAndKeepsSpeedPitchAndLanguage() {
        login()
        ownVoice("assetA")
        val act = openDubbing()
        var picker = ShadowDialog.getLatestDialog()
        // The first tab's presets, read after laying out the list.
        assertEquals(listOf("温柔女声", "沉稳男声"), titles(picker.findViewById<RecyclerViewWrap>(R.id.rv_pre_list).recyclerView))
        picker.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val presets = picker.findViewById<RecyclerViewWrap>(R.id.rv_pre_list).recyclerView
        assertEquals(listOf("影视解说", "活力解说"), titles(presets))
        // Tapping the first row selects it; laying out again rebinds the rows so the selection can
        // be read.
        presets.getChildAt(0).performClick()
        layout(presets)
        assertTrue(presets.getChildAt(0).findViewById<View>(R.id.iv_select).isSelected)
        picker.findViewById<View>(R.id.tv_shezhi).performClick()
        // Speed 15 shows as 1.5, the bar's value over ten.
        drag(picker.findViewById(R.id.pb_ys_dy), 15)
        assertEquals("1.5", picker.findViewById<TextView>(R.id.tv_ys_value_dy).text.toString())
        picker.findViewById<View>(R.id.iv_right_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("影视解说", act.findViewById<TextView>(R.id.tvSpkName).text.toString())
        // The raw bar value, 15, is what gets saved.
        assertEquals(15, SpeakerRepository.loadSavedSpeaker()!!.yushu)

        act.findViewById<View>(R.id.ll_spk).performClick()
        picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.tv_copy_voice).performClick()
        val row = picker.findViewById<RecyclerView>(R.id.rv_copy_voices).also { layout(it) }.getChildAt(0)
        assertEquals("我的音色1", row.findViewById<TextView>(R.id.tv_my_voice).text.toString())
        // The first tap makes the voice's sample, a later one plays it.
        row.findViewById<View>(R.id.tv_my_voice).performClick()
        val sample = File(SpeakerRepository.buildVoiceFilePath(act, SpeakerRepository.getCopySpeakers()!!.single()))
        // Over 200 bytes means the synthesized sample has been written.
        TestApp.settle { sample.length() > 200 }
        // The sample is a fixed sentence spoken by the new voice.
        assertEquals(listOf("这是你的专属音色"), tts.texts())
        playable(sample.path)
        row.findViewById<View>(R.id.tv_my_voice).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(Mp3PlayHelper.isPlaying())
        row.findViewById<View>(R.id.iv_add).performClick()
        // Pitch is dragged to 70, and the second language is then picked, which is saved as
        // languageId 1.
        drag(row.findViewById(R.id.pb_qg), 70)
        val languages = row.findViewById<ViewGroup>(R.id.ll_add_language)
        assertEquals("中文", (languages.getChildAt(0) as TextView).text.toString())
        languages.getChildAt(1).performClick()
        picker.findViewById<View>(R.id.iv_right_ok).performClick()
        ShadowLooper.idleMainLooper()
        val chosen = SpeakerRepository.loadSavedSpeaker()!!
        assertEquals("assetA", chosen.spkId)
        assertEquals(70, chosen.yinGao)
        assertEquals(1, chosen.languageId)
        assertEquals("我的音色1", act.findViewById<TextView>(R.id.tvSpkName).text.toString())
    }

    @Test
    fun cloningRecordsTrainsAndAddsTheNewVoice() {
        login()
        // One clone bought: the button then shows 剩余1次.
        buy("4")
        val act = openDubbing()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.tv_copy_voice).performClick()
        assertEquals("开始克隆(剩余1次)", picker.findViewById<TextView>(R.id.tv_create_copy).text.toString())
        picker.findViewById<View>(R.id.tv_create_copy).performClick()
        // Choosing to record in the follow-up dialog fetches the text to read.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_record).performClick()
        TestApp.settle { picker.findViewById<View>(R.id.add_copy_voice).isShown }
        val reading = picker.findViewById<TextView>(R.id.tv_add_content).text.toString()
        // The text to read must be part of the training server's reading text.
        assertTrue(reading, reading.isNotEmpty() && VoiceTrainServerText.contains(reading))
        // Six seconds of audio, which the player shows as 00:06.
        val file = record(picker, 6)
        assertTrue(picker.findViewById<TextView>(R.id.tv_play).text.startsWith("点击试听 00:06"))
        picker.findViewById<View>(R.id.tv_ok_save).performClick()
        // Confirming use sends the recording for training.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_record_use).performClick()
        // Training takes a while: up to 15 seconds until the user's voices list shows.
        TestApp.settle(15000) { picker.findViewById<View>(R.id.ll_user_voices).isShown }
        val task = train.tasks().single()
        assertEquals(1, task.trainStatus)
        // The server received the whole recorded file.
        assertEquals(file.length(), task.audioBytes.toLong())
        // The trained asset becomes the account's only voice and spends the clone.
        assertEquals(task.assetId, UserManager.getUser()!!.spkList!!.single().spkid)
        assertEquals(0, UserManager.getUser()!!.surplusSpkSize)
        val row = picker.findViewById<RecyclerView>(R.id.rv_copy_voices).also { layout(it) }.getChildAt(0)
        // The new voice's row comes out activated.
        assertTrue(row.findViewById<View>(R.id.ll_item).isActivated)
        assertEquals("您的专属音色已经生成成功", lastToast())
        // After training, a sample of the new voice is synthesized.
        TestApp.settle { tts.texts().isNotEmpty() }
        assertEquals(listOf("这是你的专属音色"), tts.texts())
        assertFalse(act.isFinishing)
    }

    @Test
    fun synthesisLabelsTheMp3AsAigc() {
        login()
        val path = File(RuntimeEnvironment.getApplication().filesDir, "label.mp3").absolutePath
        var result: String? = null
        // Calls synthesis directly with the first speaker, writing to path; the callback passes
        // the path on success.
        SpeakerRepository.submitCopyVoice("你好", SpeakerRepository.getFirstSpeaker(), UserManager.userIdString, path) { ok, _, p, _ ->
            result = if (ok) p else "failed"
        }
        TestApp.settle { result != null }
        assertEquals(path, result)
        val mp3 = Mp3File(path)
        // Two characters: 2 × 5 × 144 = 1440 audio bytes.
        assertEquals(2 * 5 * 144, mp3.endOffset - mp3.startOffset + 1)
        val tag = mp3.id3v2Tag
        assertEquals("内容由AI生成", tag.title)
        assertEquals("语音合成作品", tag.album)
        // A TXXX frame's data is an encoding byte, the description, a zero byte and then the
        // value, so 'AIGC' sits at 1..4 and the JSON value starts at 6.
        val txxx = tag.frameSets["TXXX"]!!.frames.single().data
        assertEquals("AIGC", String(txxx, 1, 4))
        val json = String(txxx, 6, txxx.size - 6)
        // The ProduceID begins with the reserve code and the user id.
        assertTrue(json, json.contains("\"ProduceID\":\"AIGC_RESERVE_CODE_${UserManager.userId}_") && json.contains("\"Label\":\"1\""))
        assertTrue(mp3.hasId3v1Tag())
    }

    @Test
    fun aigcLabelJoinsAnId3v23Tag() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        // Ten 144-byte frames, each starting with the same four header bytes and otherwise zero.
        val raw = File(dir, "raw.mp3").apply { writeBytes(ByteArray(10 * 144).also { for (f in 0 until 10) byteArrayOf(-1, -13, 72, -64).copyInto(it, f * 144) }) }
        val path = File(dir, "v23.mp3").absolutePath
        // An ID3v2.3 tag holding only an artist, saved to a new path.
        Mp3File(raw).apply { id3v2Tag = ID3v23Tag().apply { artist = "朗读者" } }.save(path)
        // The label must be added to the existing v2.3 tag.
        AIGCId3v2Manager.embedMetadata(path)
        val tag = Mp3File(path).id3v2Tag
        assertEquals("内容由AI生成", tag.title)
        assertEquals("AIGC", String(tag.frameSets["TXXX"]!!.frames.single().data, 1, 4))
    }

    // ---- rules and error paths ----

    @Test
    fun dubbingEditorRules() {
        login()
        ownVoice("assetA")
        SpeakerRepository.saveSpeaker(SpeakerRepository.getCopySpeakers()!!.single())
        val act = openDubbing()
        closePicker()
        val et = act.findViewById<EditText>(R.id.tvContent)
        // An empty text sends nothing.
        act.findViewById<View>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("请输入合成文本", lastToast())
        // At most 1500 characters; the counter leaves pause tags out.
        et.setText("字".repeat(1600))
        // Input beyond 1500 characters is cut to 1500.
        assertEquals(1500, et.text.length)
        et.setText("你好[短暂停]世界")
        // The pause tag is not counted: 4.
        assertEquals("4/1500", act.findViewById<TextView>(R.id.tv_word_len).text.toString())
        // Deleting a character removes the reading tag after it; a pause tag stays.
        et.setText("你好[短暂停]世界")
        et.setSelection(2)
        // Deletes 好; the pause tag after it stays.
        et.text.delete(1, 2)
        assertEquals("你[短暂停]世界", et.text.toString())
        et.setText("银行行长[háng]长")
        et.setSelection(4)
        // Deletes the 长 at index 3; the [háng] tag right after it goes with it, leaving 银行行
        // followed by the last 长.
        et.text.delete(3, 4)
        assertEquals("银行行长", et.text.toString())
    }

    @Test
    fun withoutWordsLeftNothingIsSynthesizedAndVipIsOffered() {
        login()
        val act = openDubbing()
        closePicker()
        act.findViewById<EditText>(R.id.tvContent).setText("字".repeat(301))
        // 301 characters against the 300 left.
        generate(act, "本次生成语音，预计消耗301字符，本月剩余300字符,确认生成？")
        TestApp.settle { ShadowDialog.getLatestDialog()?.findViewById<TextView?>(R.id.tv_content)?.text?.startsWith("当前用户可用字数不足") == true }
        assertEquals("字数不足，剩余300字", lastToast())
        // The refusal dialog offers VIP, and its OK opens VipActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // Nothing reached synthesis, and the word count is untouched.
        assertTrue(tts.texts().isEmpty())
        assertEquals(300, UserManager.surplusWordTotal)
        assertFalse(act.findViewById<View>(R.id.ll_ok_voice).isShown)
    }

    @Test
    fun synthesisFailsWhenTheServiceCannotBeReached() {
        login()
        // Stopped before the request, so the connection fails.
        tts.stop()
        var result: Pair<Boolean, String>? = null
        SpeakerRepository.submitCopyVoice("你好", SpeakerRepository.getFirstSpeaker(), UserManager.userIdString, null) { ok, msg, _, _ -> result = ok to msg }
        TestApp.settle { result != null }
        assertEquals(false to "合成失败，网络连接异常", result)
    }

    @Test
    fun synthesisEndsOnAFinalFrameWithTheTextBufferOnly() {
        // A final frame (status 2) with code 0 and only a text buffer: one success result, and the
        // socket is closed.
        val frame = "{\"header\":{\"code\":0,\"status\":2},\"payload\":{\"pybuf\":{\"text\":\"5L2g5aW9\",\"status\":2}}}"
        assertEquals(listOf(true) to true, copyAnswers(frame))
    }

    @Test
    fun aServiceErrorIsTheOnlyResult() {
        // A non-zero code gives one failed result and closes the socket.
        assertEquals(listOf(false) to true, copyAnswers("{\"header\":{\"code\":10163,\"message\":\"res_id is empty\",\"status\":2}}"))
    }

    @Test
    fun aFrameThatCannotBeReadFailsTheSynthesis() {
        // The unreadable first frame fails the synthesis and ends it, so the later final frame
        // adds no second result.
        assertEquals(listOf(false) to true, copyAnswers("{}", "{\"header\":{\"code\":0,\"status\":2}}"))
    }

    @Test
    fun cloningGates() {
        login()
        val act = openDubbing()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.tv_copy_voice).performClick()
        // No clone left: recording is refused before anything is fetched.
        picker.findViewById<View>(R.id.tv_create_copy).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_record).performClick()
        TestApp.settle(1000) { false }
        // Refused with no clone left, and the recording panel stays hidden.
        assertEquals("当前无剩余的克隆音色权限,请先购买", lastToast())
        assertFalse(picker.findViewById<View>(R.id.add_copy_voice).isShown)
        // With a clone: a recording needs the agreement, and under 3 seconds is refused.
        buy("4")
        picker.findViewById<View>(R.id.tv_create_copy).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_record).performClick()
        TestApp.settle { picker.findViewById<View>(R.id.add_copy_voice).isShown }
        picker.findViewById<View>(R.id.tv_start_record).performClick()
        // Starting without the box ticked is refused.
        assertEquals("请阅读并同意《声音克隆服务协议》", lastToast())
        // record() ticks the box and then records 2 seconds.
        record(picker, 2)
        picker.findViewById<View>(R.id.tv_ok_save).performClick()
        // Two seconds is under the 3-second minimum.
        assertEquals("音频太短，请录制3秒以上", lastToast())
        // No training task was created, and the clone is not spent.
        assertTrue(train.tasks().isEmpty())
        assertEquals(1, UserManager.getUser()!!.surplusSpkSize)
        assertFalse(act.isFinishing)
    }

    // ---- helpers ----

    private val VoiceTrainServerText = "春天来了，小河边的柳树发出了嫩绿的新芽。我喜欢在安静的夜晚读一本好书，听窗外的风声。今天的天气很好，我们一起去公园散步吧。"

    /** The app-wide store (app.config.appStore) is kept from an earlier test's Application: empty it, as a new process has none. */
    private fun clearAppStore() {
        // Reaches KvStore's private mmkv field on the API object and then its SharedPreferences;
        // commit rather than apply leaves them empty before setUp goes on.
        val mmkv = KvStore::class.java.getDeclaredField("mmkv").apply { isAccessible = true }.get(ApiProvider.getApi())!!
        (mmkv.javaClass.getDeclaredField("prefs").apply { isAccessible = true }.get(mmkv) as SharedPreferences).edit().clear().commit()
    }

    /** The synthesis socket's listener given the service's frames: the results its callback got, and whether it closed. */
    private fun copyAnswers(vararg frames: String): Pair<List<Boolean>, Boolean> {
        val results = mutableListOf<Boolean>()
        // A Copy for '你好' whose callback records each result's ok flag.
        val copy = Copy("你好", "assetA", false, File(RuntimeEnvironment.getApplication().filesDir, "frames.mp3").path, null) { ok, _, _ -> results += ok }
        // A WebSocket proxy whose handler returns null for every call, so frames can be fed in
        // without a connection.
        val socket = Proxy.newProxyInstance(WebSocket::class.java.classLoader, arrayOf(WebSocket::class.java)) { _, _, _ -> null } as WebSocket
        // Frames reach onMessage in the given order, as the service would send them.
        frames.forEach { copy.onMessage(socket, it) }
        return results to Copy.isClosed(copy)
    }

    private fun login(phone: String = "13800000001") = TestApp.login(server, phone)

    /** Buys a good (4 = one clone) as the test's own payment, then reads the account again. */
    private fun buy(goodId: String) {
        var orderId: String? = null
        // The order's prepayId serves as its id at the server.
        HttpService.createPayOrder(goodId) { orderId = it?.data?.wxPayModel?.prepayId }
        TestApp.settle { orderId != null }
        // The BackendServer marks the order paid; refreshUser then reads the account with the
        // purchase.
        assertTrue(server.markPaid(orderId))
        refreshUser()
    }

    /** The account owns a trained voice: a bought clone spent on it, as the clone flow registers it. */
    private fun ownVoice(assetId: String) {
        buy("4")
        var done = false
        // Spends the clone on assetId, as the clone flow does after training.
        HttpService.updateVoiceRights(1, assetId) { _, _ -> done = true }
        TestApp.settle { done }
        refreshUser()
    }

    private fun refreshUser() {
        var done = false
        // Re-reads the account into UserManager.
        HttpService.fetchUserInfo { _, _ -> done = true }
        TestApp.settle { done }
    }

    /** From 首页: the dubbing entry opens CopyVoiceActivity, whose voice picker opens once the account is read. */
    private fun openDubbing(): CopyVoiceActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets MainActivity's start-up work post before the tap.
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.bt_chat).performClick()
        // Built from the intent that the tap started.
        val act = Robolectric.buildActivity(CopyVoiceActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The picker dialog opens once the account is read; the wait ends when its tab layout
        // shows.
        TestApp.settle { ShadowDialog.getLatestDialog()?.findViewById<View?>(R.id.tabLayout)?.isShown == true }
        return act
    }

    private fun closePicker() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.v_top_close).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** 立即生成, then the confirm (its text checked when given) and its OK. */
    private fun generate(act: Activity, confirmText: String?) {
        act.findViewById<View>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        val confirm = ShadowDialog.getLatestDialog()
        // A null confirmText skips the text check.
        if (confirmText != null) assertEquals(confirmText, text(confirm, R.id.tv_content))
        confirm.findViewById<View>(R.id.tv_ok).performClick()
    }

    /** Records about [seconds] of audio through the picker's record button; the microphone gives a tone at 10x speed. */
    private fun record(picker: Dialog, seconds: Int): File {
        // 32000 bytes per second of recording: 6 seconds is 192000 bytes.
        val total = seconds * 32000
        var given = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Each read takes 10 ms and yields a ramp of bytes 0..63; once total bytes have
                // been given, reads return 0.
                Thread.sleep(10)
                val n = minOf(size, total - given).coerceAtLeast(0)
                for (i in 0 until n) audioData[offset + i] = ((given + i) % 64).toByte()
                given += n
                return n
            }
        })
        // Recording needs the agreement box ticked.
        picker.findViewById<CheckBox>(R.id.cbPrivacy).isChecked = true
        val button = picker.findViewById<View>(R.id.tv_start_record)
        // The first tap starts recording; the second stops it once all bytes have been read.
        button.performClick()
        TestApp.settle { given >= total }
        button.performClick()
        TestApp.settle { picker.findViewById<View>(R.id.ll_ok_voice).isShown }
        // The newest file in the voice download folder is the recording.
        return File(ShareDirectory.ensureDownloadDir(), "voice").listFiles()!!.maxBy { it.lastModified() }
    }

    /** The device's decoder knows the file. */
    private fun playable(path: String) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))

    private fun drag(bar: DiscreteSeekBar, value: Int) {
        // The listener is taken from the shadow and called around the change, as a touch would.
        val l = shadowOf(bar).onSeekBarChangeListener
        l.onStartTrackingTouch(bar)
        bar.progress = value
        l.onStopTrackingTouch(bar)
    }

    private fun layout(rv: RecyclerView) {
        // 720×1200 px: rows are created only after a measure and a layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 1200)
    }

    private fun titles(rv: RecyclerView): List<String> {
        layout(rv)
        // Only the rows laid out in that area are read.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /** The latest toast's text (the app's toasts carry their own views). */
    private fun lastToast(): String? {
        // Idles first, so a posted toast is shown.
        ShadowLooper.idleMainLooper()
        // The app's toasts carry their own view, whose first TextView holds the text.
        return ShadowToast.getLatestToast()?.view?.let { v -> all(v).filterIsInstance<TextView>().firstOrNull()?.text?.toString() }
    }

    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()
}
