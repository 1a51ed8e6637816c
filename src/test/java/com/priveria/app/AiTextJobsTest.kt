/*
 * Drives the AI writing screens end to end under Robolectric against a local BackendServer. Each
 * test opens a screen from an intent or from the home grid, fills CusInputLayout fields, clicks,
 * and waits with TestApp.settle for the asynchronous answer. The assertions read the rendered
 * texts, the clipboard, toasts, dialogs, started intents and the scripts saved through
 * ConfigManager. setUp calls freshProcess, agreePrivacy, backend and login in that order, and
 * tearDown stops the server after every test.
 */
package com.priveria.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigManager
import app.config.Router
import app.config.UserManager
import app.privacy.LiveEventKeys
import com.jeremyliao.liveeventbus.LiveEventBus
import com.priveria.app.Kit.all
import com.priveria.app.Kit.clip
import com.priveria.app.Kit.idle
import com.priveria.app.TestApp.login
import com.priveria.app.Kit.row
import com.priveria.app.Kit.texts
import com.priveria.app.Kit.toast
import com.renlevex.app.activities.aitext.BatchAiTextActivity
import com.renlevex.app.activities.aitext.CreateAiTextActivity
import com.renlevex.app.activities.aitheme.AiTextCreateActivity
import com.renlevex.app.activities.aitheme.AiThemeActivityForRole
import com.renlevex.app.activities.copyvoice.CopyVoiceActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.manager.ScriptItemModel
import com.renlevex.app.manager.ScriptModel
import com.renlevex.app.widgets.CusInputLayout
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
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/** AI writing: copywriting from 首页, batch scripts, template writing and the note writer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AiTextJobsTest {
    /**
     * Created fresh in setUp for each test and stopped in tearDown.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        server = TestApp.backend()
        // login is given the running server, so it comes after backend().
        login(server)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun copywritingFromHomeGeneratesCopiesSavesAndDubs() {
        val a = openCreateText()
        assertEquals(listOf("种草文案", "探店文案"), texts(a.findViewById(R.id.ll_parent)))
        fill(a, "产品名称", "保温杯")
        // Picks the tone chip by its label from among every view under ll_condition.
        all(a.findViewById(R.id.ll_condition)).first { it is TextView && it.text == "活泼" }.performClick()
        a.findViewById<View>(R.id.tv_ok).performClick()
        val result = a.findViewById<TextView>(R.id.tv_result)
        TestApp.settle(15000) { result.isShown }
        // Passing the answer as the message makes a failure print what the server actually
        // returned.
        assertTrue(result.text.toString(), result.text.contains("产品名称：保温杯") && result.text.contains("活泼"))
        // Once an answer exists, the same tv_ok button is relabelled, so the next click copies
        // instead of generating.
        assertEquals("复制并使用", a.findViewById<TextView>(R.id.tv_ok).text.toString())
        a.findViewById<View>(R.id.tv_ok).performClick()
        // The clipboard holds the answer, then a space and a new line with 内容由AI生成.
        assertEquals("${result.text} \n内容由AI生成", clip())
        // Copying also posts a statistics record to the server, and that record has to carry the
        // filled product.
        TestApp.settle(15000) { server.statistics().isNotEmpty() }
        assertTrue(server.statistics().single().toString().contains("保温杯"))
        // The copy also saves a script, found as the single one with isDef false, whose first item
        // holds the answer.
        assertEquals(result.text.toString(), ConfigManager.loadScripts().single { !it.isDef }.scriptItems[0].content)
        a.findViewById<View>(R.id.tv_ok_voice).performClick()
        // nextStartedActivity consumes the next recorded started intent, which here is the one
        // tv_ok_voice sent.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CopyVoiceActivity::class.java.name, next.component?.className)
        // The answer reaches CopyVoiceActivity as the text of the InputData stored under KEY_DATA.
        assertEquals(result.text.toString(), (next.getSerializableExtra("KEY_DATA") as CopyVoiceActivity.InputData).text)
    }

    /** An empty required field stops with its tip; with no chats left the VIP dialog opens; another tab loads its own fields. */
    @Test
    fun copywritingRequiredFieldTabsAndQuota() {
        val a = openCreateText()
        a.findViewById<View>(R.id.tv_ok).performClick()
        // idle() lets queued work run before the toast is read.
        idle()
        assertEquals("请输入产品名称", toast())
        assertFalse(a.findViewById<View>(R.id.ll_result).isShown)
        all(a.findViewById(R.id.ll_parent)).first { it is TextView && it.text == "探店文案" }.performClick()
        // The condition is asserted again after the wait, so the test fails here if the fields of
        // the other tab never replaced 产品名称.
        TestApp.settle(15000) { !texts(a.findViewById(R.id.ll_condition)).any { it.startsWith("产品名称") } }
        assertFalse(texts(a.findViewById(R.id.ll_condition)).any { it.startsWith("产品名称") })

        // Setting aiChatNum to zero in the stored user sends the next generate down the quota
        // path.
        UserManager.saveUser(UserManager.getUser()!!.apply { aiChatNum = 0 })
        // An empty title matches the first input, so whatever field the new tab has gets a value
        // and the required check passes.
        fill(a, "", "x")
        // The latest dialog is remembered so that an earlier dialog cannot satisfy the check.
        val before = ShadowDialog.getLatestDialog()
        a.findViewById<View>(R.id.tv_ok).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("VIP") })
    }

    @Test
    fun batchScriptAnswersEachItemCopiesAndGoesToPrompter() {
        // The params choose the theme and the topic; each of the two items gets its own answer.
        val script = ScriptModel("0").apply {
            param["themeId"] = "6"
            param["subThemeId"] = "61"
            param["key_topic"] = "早餐店"
            scriptItems.add(ScriptItemModel("1", "开场"))
            scriptItems.add(ScriptItemModel("2", "结尾"))
        }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Router starts the batch screen from home, and the intent it recorded is replayed into a
        // newly built BatchAiTextActivity.
        Router.openBatchAiText(home, script)
        val a = Robolectric.buildActivity(BatchAiTextActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val go = a.findViewById<View>(R.id.tv_right_for_bar)
        // The answers are read only once tv_right_for_bar is shown.
        TestApp.settle(15000) { go.isShown }
        val items = a.findViewById<LinearLayout>(R.id.ll_condition)
        assertEquals(2, items.childCount)
        val answers = (0 until 2).map { items.getChildAt(it).findViewById<TextView>(R.id.tv_content).text.toString() }
        assertTrue(answers.all { it.contains("早餐店") })

        a.findViewById<View>(R.id.ll_copy_title).performClick()
        // Each answer is followed by a blank line and the suffix comes last: answers A and B give
        // "A\n\nB\n\n \n内容由AI生成".
        assertEquals(answers.joinToString("") { "$it\n\n" } + " \n内容由AI生成", clip())

        var posted: ScriptModel? = null
        // The observer is registered before the click, so the script event posted when leaving for
        // the prompter is captured.
        LiveEventBus.get(LiveEventKeys.scriptSelectedKey, ScriptModel::class.java).observeForever { posted = it }
        go.performClick()
        idle()
        // generateSequence drains every recorded start, because the MainActivity intent need not
        // come first.
        val started = generateSequence { shadowOf(a).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == MainActivity::class.java.name })
        assertEquals(answers, posted!!.scriptItems.map { it.content })
        // The same answers are also saved under the localId of the posted script.
        assertEquals(answers, ConfigManager.loadScripts().single { it.localId == posted!!.localId }.scriptItems.map { it.content })
    }

    @Test
    fun templateWritingAndNoteWriterAnswer() {
        val t = start(AiTextCreateActivity::class.java, AiTextCreateActivity.ThemeExtra())
        TestApp.settle(15000) { t.findViewById<LinearLayout>(R.id.ll_condition).childCount > 0 }
        assertEquals(listOf("朋友圈文案", "直播话术"), texts(t.findViewById(R.id.ll_parent)))
        fill(t, "主题", "周末爬山")
        all(t.findViewById(R.id.ll_condition)).first { it is TextView && it.text == "轻松" }.performClick()
        t.findViewById<View>(R.id.tv_ok).performClick()
        val result = t.findViewById<TextView>(R.id.tv_result)
        TestApp.settle(15000) { result.isShown }
        // The whole answer is compared, so the tab-name, topic and tone lines must match exactly.
        assertEquals("【朋友圈文案】\n主题：周末爬山\n语气：轻松", result.text.toString())

        val n = start(AiThemeActivityForRole::class.java, AiThemeActivityForRole.RoleExtra().apply { titleMode = true })
        // More than two children means tabs beyond the two fixed ones have arrived from the
        // server.
        TestApp.settle(15000) { n.findViewById<LinearLayout>(R.id.ll_parent).childCount > 2 }
        assertEquals(listOf("爆款仿写", "标题优化", "写文案"), texts(n.findViewById(R.id.ll_parent)).take(3))
        fill(n, "爆款标题", "三天瘦五斤")
        n.findViewById<View>(R.id.tv_ok).performClick()
        val list = n.findViewById<RecyclerView>(R.id.rc_result)
        TestApp.settle(15000) { list.isShown }
        assertEquals("换一批", n.findViewById<TextView>(R.id.tv_refresh).text.toString())
        assertTrue(list.adapter!!.itemCount >= 1)
        val last = list.adapter!!.itemCount - 1
        // Clicking a row selects it; its texts joined together are what tv_ok must then copy with
        // the suffix.
        row(list, last).performClick()
        val picked = texts(row(list, last)).joinToString("")
        n.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("$picked \n内容由AI生成", clip())
    }

    /** Note writer: generating within a second of the tabs loading keeps its wait dialog until the answer comes. */
    @Test
    fun noteWriterWaitDialogStaysUntilTheAnswer() {
        val n = start(AiThemeActivityForRole::class.java, AiThemeActivityForRole.RoleExtra().apply { titleMode = true })
        TestApp.settle(15000) { n.findViewById<LinearLayout>(R.id.ll_parent).childCount > 2 }
        fill(n, "爆款标题", "三天瘦五斤")
        synchronized(server) { // the stand-in answers nothing while its lock is held
            n.findViewById<View>(R.id.tv_ok).performClick()
            // The main looper is advanced by one second while no answer can arrive, so the dialog
            // has to survive that second on its own.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    /** Without chats left nothing is generated (VIP dialog) and the script, saved at stop, keeps its items; a saved script shows its stored text without a request. */
    @Test
    fun batchScriptQuotaAndSavedScript() {
        UserManager.saveUser(UserManager.getUser()!!.apply { aiChatNum = 0 })
        val fresh = ScriptModel("0").apply { scriptItems.add(ScriptItemModel("1", "开场")) }
        // With no chats left, the batch screen opens the VIP dialog as soon as it is set up and
        // adds no item views.
        val ctl = batch(fresh)
        assertTrue(ShadowDialog.getLatestDialog().isShowing && texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("VIP") })
        assertEquals(0, ctl.get().findViewById<LinearLayout>(R.id.ll_condition).childCount)
        // Pausing and stopping triggers the save, which must keep the unanswered item 开场 under
        // localId "0".
        ctl.pause().stop()
        assertEquals(listOf("开场"), ConfigManager.loadScripts().single { it.localId == "0" }.scriptItems.map { it.title })

        val saved = ScriptModel("1700000000000").apply { scriptItems.add(ScriptItemModel("1", "开场", "已保存的文案")) }
        // No settle is used: the stored text has to be on screen as soon as setup returns.
        val b = start(BatchAiTextActivity::class.java, saved)
        val item = b.findViewById<LinearLayout>(R.id.ll_condition).getChildAt(0)
        assertEquals("已保存的文案", item.findViewById<TextView>(R.id.tv_content).text.toString())
        assertTrue(b.findViewById<View>(R.id.tv_right_for_bar).isShown)
    }

    /** 重新生成 after a copy (which saves the script) asks again. */
    @Test
    fun batchScriptRegeneratesAfterACopy() {
        val a = batch(breakfast("早餐店")).get()
        val go = a.findViewById<View>(R.id.tv_right_for_bar)
        TestApp.settle(15000) { go.isShown }
        // Copying saves the script first, and ll_refresh must still send a new request afterwards.
        a.findViewById<View>(R.id.ll_copy_title).performClick()
        a.findViewById<View>(R.id.ll_refresh).performClick()
        TestApp.settle(15000) { go.isShown }
        val content = a.findViewById<LinearLayout>(R.id.ll_condition).getChildAt(0).findViewById<TextView>(R.id.tv_content)
        assertTrue(content.text.toString(), content.text.contains("早餐店"))
    }

    /** A refused answer (banned word) leaves the item empty: the progress text is not saved as its content. */
    @Test
    fun batchScriptSavesNoProgressText() {
        // With this topic the answer is refused, so the save at stop must write an empty string as
        // the item's content.
        val ctl = batch(breakfast("全国第一的早餐店"))
        val go = ctl.get().findViewById<View>(R.id.tv_right_for_bar)
        TestApp.settle(15000) { go.isShown }
        ctl.pause().stop()
        assertEquals("", ConfigManager.loadScripts().single { !it.isDef }.scriptItems.single().content)
    }

    /** Note writer, titles: a title numbered 10 loses its number as one numbered 1 does. */
    @Test
    fun noteWriterTitlesLoseTwoDigitNumbers() {
        val n = start(AiThemeActivityForRole::class.java, AiThemeActivityForRole.RoleExtra().apply { titleMode = true })
        TestApp.settle(15000) { n.findViewById<LinearLayout>(R.id.ll_parent).childCount > 2 }
        // Two numbered lines are sent; the last row must be the second title with its "10." prefix
        // removed.
        fill(n, "爆款标题", "9.三天瘦五斤\n10.一周瘦十斤")
        n.findViewById<View>(R.id.tv_ok).performClick()
        val list = n.findViewById<RecyclerView>(R.id.rc_result)
        TestApp.settle(15000) { list.isShown }
        assertEquals("一周瘦十斤", texts(row(list, list.adapter!!.itemCount - 1)).joinToString(""))
    }

    /** Template writing: an empty required field stops with its tip. Note writer, body mode: a server tab loads its child tags and their inputs, and the answer shows as text. */
    @Test
    fun templateRequiredFieldAndNoteWriterServerTab() {
        val t = start(AiTextCreateActivity::class.java, AiTextCreateActivity.ThemeExtra())
        TestApp.settle(15000) { t.findViewById<LinearLayout>(R.id.ll_condition).childCount > 0 }
        t.findViewById<View>(R.id.tv_ok).performClick()
        idle()
        assertEquals("请输入主题", toast())
        assertFalse(t.findViewById<View>(R.id.ll_result).isShown)

        val n = start(AiThemeActivityForRole::class.java, AiThemeActivityForRole.RoleExtra())
        TestApp.settle(15000) { n.findViewById<LinearLayout>(R.id.ll_parent).childCount > 2 }
        // Choosing 写文案 loads its child tags into ll_child and the inputs of the first tag into
        // ll_condition.
        all(n.findViewById(R.id.ll_parent)).first { it is TextView && it.text == "写文案" }.performClick()
        TestApp.settle(15000) { texts(n.findViewById(R.id.ll_condition)).any { it.startsWith("产品名称") } }
        assertEquals(listOf("种草文案", "探店文案"), texts(n.findViewById(R.id.ll_child)))
        fill(n, "产品名称", "保温杯")
        n.findViewById<View>(R.id.tv_ok).performClick()
        val result = n.findViewById<TextView>(R.id.tv_result)
        TestApp.settle(15000) { result.isShown }
        assertTrue(result.text.contains("保温杯"))
        // In body mode, with titleMode left unset, the result heading is checked as well.
        assertEquals("小红书正文", n.findViewById<TextView>(R.id.tv_result_title).text.toString())
        n.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("${result.text} \n内容由AI生成", clip())
    }

    // ---- helpers ----

    /** 首页 → the AI文本 tool, as its users open it. */
    private fun openCreateText(): Activity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main looper is advanced one second so the theme grid can fill before row 0 is
        // clicked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val grid = home.findViewById<RecyclerView>(R.id.rv_theme)
        row(grid, 0).performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The intent that home started is fed into a new CreateAiTextActivity.
        val a = Robolectric.buildActivity(CreateAiTextActivity::class.java, intent).setup().get()
        TestApp.settle(15000) { a.findViewById<LinearLayout>(R.id.ll_condition).childCount > 0 }
        return a
    }

    /**
     * A script with an empty localId and one item; the topic decides what the server answers.
     */
    private fun breakfast(topic: String) = ScriptModel("").apply {
        param["themeId"] = "6"
        param["subThemeId"] = "61"
        param["key_topic"] = topic
        scriptItems.add(ScriptItemModel("1", "开场"))
    }

    /**
     * Returns the controller rather than the activity, so tests can call pause and stop to trigger
     * the save.
     */
    private fun batch(script: ScriptModel) = Robolectric.buildActivity(BatchAiTextActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BatchAiTextActivity::class.java).putExtra("KEY_DATA", script)).setup()

    /**
     * Any Serializable extra goes under KEY_DATA.
     */
    private fun start(cls: Class<out Activity>, extra: java.io.Serializable): Activity =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("KEY_DATA", extra)).setup().get()

    /** Types into the input whose title starts with [title] (the first input when empty). */
    private fun fill(a: Activity, title: String, text: String) {
        // Matches the first CusInputLayout whose first text starts with title, so "产品名称" matches a
        // label shown as 产品名称(必填).
        val input = all(a.findViewById(R.id.ll_condition)).filterIsInstance<CusInputLayout>()
            .first { texts(it).first().startsWith(title) }
        // single() fails if the input holds no EditText, or more than one.
        all(input).filterIsInstance<EditText>().single().setText(text)
    }
}
