package com.priveria.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigManager
import app.voice.media.Mp3PlayHelper
import app.voice.media.SpeakerRepository
import com.renlevex.app.activities.aitext.BatchAiTextActivity
import com.renlevex.app.activities.copyvoice.CopyVoiceActivity
import com.renlevex.app.activities.login.LoginActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.manager.TtsLocalModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.backend.BackendServer
import java.io.File
import com.priveria.app.Kit.all
import com.priveria.app.Kit.dialogClick
import com.priveria.app.Kit.idle
import com.priveria.app.TestApp.login
import com.priveria.app.Kit.row
import com.priveria.app.Kit.texts
import com.priveria.app.Kit.toast
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** 首页: voices, my audio, my scripts and the report dialog, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeJobsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        server = TestApp.backend()
        // The JVM has no decoder: every data source is taken as a 1 s clip.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() {
        Mp3PlayHelper.release()
        server.stop()
    }

    @Test
    fun voiceTapPlaysSampleAndUseOpensDubbing() {
        login(server)
        val home = start()
        val preset = home.findViewById<RecyclerView>(R.id.list_speaker_preset)
        assertEquals(listOf("温柔女声", "沉稳男声", "影视解说", "活力解说"), (0 until 4).map { title(row(preset, it)) })
        row(preset, 1).performClick()
        idle()
        assertTrue(Mp3PlayHelper.isPlaying())
        val use = row(preset, 1).findViewById<View>(R.id.bt_use)
        assertTrue(use.isShown)
        assertEquals(View.GONE, row(preset, 0).findViewById<View>(R.id.bt_use).visibility)
        use.performClick()
        assertEquals("沉稳男声", SpeakerRepository.loadSavedSpeaker()?.name)
        assertEquals(CopyVoiceActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun myAudioPlaysStopsSharesAndLongPressRemoves() {
        login(server)
        val mp3 = File(RuntimeEnvironment.getApplication().filesDir, "a.mp3").apply { writeBytes(byteArrayOf(1)) }
        ConfigManager.saveTtsLocal(TtsLocalModel(null, mp3.path, "我的录音", 1000))
        val home = start()
        tab(home, "我的音频")
        val list = home.findViewById<View>(R.id.rv_list_voice)
        assertTrue(list.isShown)
        val rv = list.findViewById<RecyclerView>(R.id.rv_list_wrap)
        assertEquals(4, rv.adapter!!.itemCount)
        val mine = (0 until 4).first { texts(row(rv, it)).contains("我的录音") }
        val demo = if (mine == 0) 1 else 0
        val play = row(rv, demo).findViewById<View>(R.id.tv_play_voice)
        play.performClick(); idle()
        assertTrue(Mp3PlayHelper.isPlaying())
        assertTrue(texts(play).contains("停止"))
        play.performClick(); idle()
        assertFalse(Mp3PlayHelper.isPlaying())
        assertTrue(texts(play).contains("播放"))
        row(rv, mine).findViewById<View>(R.id.tv_share).performClick(); idle()
        assertEquals("文件已保存至${mp3.path}", toast())
        row(rv, mine).performLongClick()
        dialogClick(R.id.tv_ok)
        assertEquals(3, rv.adapter!!.itemCount)
        assertFalse(ConfigManager.loadTtsModels().any { it.path == mp3.path })
    }

    @Test
    fun myScriptsListOpensTheBatchScreenAndLongPressRemoves() {
        login(server)
        ConfigManager.addCustomScript("开场白", "大家好，欢迎来到直播间")
        val home = start()
        tab(home, "我的脚本")
        val list = home.findViewById<View>(R.id.rv_list)
        assertTrue(list.isShown)
        val rv = list.findViewById<RecyclerView>(R.id.rv_list_wrap)
        val n = rv.adapter!!.itemCount
        val mine = (0 until n).first { title(row(rv, it)) == "开场白" }
        row(rv, mine).performClick()
        val batch = Robolectric.buildActivity(BatchAiTextActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val item = batch.findViewById<ViewGroup>(R.id.ll_condition).getChildAt(0)
        assertEquals("大家好，欢迎来到直播间", item.findViewById<TextView>(R.id.tv_content).text.toString())
        row(rv, mine).performLongClick()
        dialogClick(R.id.tv_ok)
        assertEquals(n - 1, rv.adapter!!.itemCount)
        assertFalse(ConfigManager.loadScripts().any { it.scriptItems[0].title == "开场白" })
    }

    @Test
    fun reportSendsText() {
        login(server)
        val home = start()
        home.findViewById<View>(R.id.tv_inform).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text = "有违规内容 13800000001"
        dialogClick(R.id.tv_ok)
        TestApp.settle(15000) { server.reports().isNotEmpty() }
        assertEquals("有违规内容 13800000001", server.reports().single().get("content").asString)
    }

    /** Logged out: 使用 and 举报 open login and do nothing else; a blank report sends nothing; a failed one says so. */
    @Test
    fun loginGateAndBlankReport() {
        var home = start()
        val preset = home.findViewById<RecyclerView>(R.id.list_speaker_preset)
        row(preset, 0).performClick(); idle()
        row(preset, 0).findViewById<View>(R.id.bt_use).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertEquals(null, SpeakerRepository.loadSavedSpeaker())
        home.findViewById<View>(R.id.tv_inform).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        login(server)
        home.findViewById<View>(R.id.tv_inform).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text = "   "
        dialogClick(R.id.tv_ok)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        Thread.sleep(300); idle()
        assertTrue(server.reports().isEmpty())

        server.stop()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text = "有违规内容"
        dialogClick(R.id.tv_ok)
        TestApp.settle(15000) { toast() == "举报提交失败，请重试" }
        assertEquals("举报提交失败，请重试", toast())
    }

    private fun start(): Activity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        return a
    }

    private fun tab(a: Activity, title: String) {
        all(a.findViewById(R.id.ll_title)).first { it is TextView && it.text == title }.performClick()
        idle()
    }

    private fun title(v: View) = v.findViewById<TextView>(R.id.tv_title).text.toString()
}

/** Helpers shared by this tests. */
internal object Kit {
    fun idle() = ShadowLooper.idleMainLooper()

    fun row(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun dialogClick(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /** The text of the latest toast (the app's toasts carry their own views). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("") }

    fun texts(v: View) = all(v).filterIsInstance<TextView>().map { it.text.toString() }

    fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    fun clip(): String? = (RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE)
        as android.content.ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()
}
