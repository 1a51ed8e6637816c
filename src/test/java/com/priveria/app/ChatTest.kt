/*
 * Drives the question chat end to end. setUp starts from a fresh process with privacy agreed,
 * starts a BackendServer, builds the main screen and then logs in; each test then taps the 提问 tile
 * and works inside the IMActivity it opens. The helpers measure and lay out the message
 * RecyclerView by hand so every row exists, turn each row into its texts joined with '/', and read
 * stored messages back through DbManager.chatDao, so a test can compare what is shown with what
 * was saved. The last test first uses up the free quota through HttpService.
 */
package com.priveria.app

import android.content.ContentValues
import android.graphics.Rect
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.config.UserManager
import app.db.DbManager
import chatkit.model.ImageBounds
import com.calnotix.chatui.ui.activity.FullImageActivity
import com.priveria.app.ToolsChatSupport.click
import com.priveria.app.ToolsChatSupport.dialogText
import com.priveria.app.ToolsChatSupport.pick
import com.priveria.app.ToolsChatSupport.texts
import com.renlevex.app.activities.chat.IMActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.main.viewmodel.MainViewModel
import com.renlevex.app.net.HttpService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer

/** Chat with the model (IMActivity), opened from 首页's 提问 tile. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var server: BackendServer
    private lateinit var main: MainActivity
    /**
     * The greeting the room opens with, which is both the first visible row and the first stored
     * message.
     */
    private val welcome = "您好，我是您的智能助理，有任何问题都可以问我哦~"

    @Before
    fun setUp() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        server = TestApp.backend()
        // The main screen starts before the login, so its start-up refresh of the user can't land late.
        main = ToolsChatSupport.main()
        TestApp.login(server, "13800000002")
    }

    @After
    fun tearDown() = server.stop()

    /** The 提问 room the tile opens. */
    private fun room() = MainViewModel().getQuestionChat()!!.roomId

    /** Taps 提问 and waits while the category links are fetched. */
    private fun openChat(): IMActivity {
        // The chat starts only after the category links arrive, so the wait polls for the started
        // intent before ToolsChatSupport.next builds the activity from it.
        ToolsChatSupport.tapTool(main, "提问")
        TestApp.settle { shadowOf(main).peekNextStartedActivity() != null }
        return ToolsChatSupport.next(main, IMActivity::class.java)
    }

    private fun list(a: IMActivity): RecyclerView = a.findViewById<RecyclerView>(R.id.recyclerView).apply {
        // The width is exactly 720 and the height is AT_MOST a very large bound, so every message
        // row is laid out and childCount counts all messages, not just one screenful.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 720, measuredHeight)
    }

    /**
     * Each row becomes its texts joined with '/'; a row with no text gives an empty string, as the
     * first row in these tests does.
     */
    private fun rows(a: IMActivity) = list(a).let { rv -> (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString("/") } }

    private fun send(a: IMActivity, text: String) {
        // n is taken before sending so the wait can require at least two new rows: the sent text
        // and the reply.
        val n = rows(a).size
        a.findViewById<EditText>(R.id.et_content).setText(text)
        click(a, R.id.btn_send)
        // A last row that is empty or starts with '.' does not count as the reply yet, so the wait
        // goes on until real text appears.
        TestApp.settle { rows(a).size >= n + 2 && rows(a).last().let { it.isNotEmpty() && !it.startsWith(".") } }
    }

    private fun stored(room: String) = DbManager.chatDao.queryMessages(room)

    @Test
    fun chatSendsTheCheckedTextAndShowsTheStoredAnswer() {
        val a = openChat()
        assertEquals(listOf("", "$welcome/帮我写一段自我介绍/推荐几本好书/怎么提高写作能力"), rows(a))
        send(a, "你好")
        // The answer repeats the room's category and the sent text.
        val answer = "，关于「提问」，你说：你好"
        assertEquals(listOf("你好", answer), rows(a).takeLast(2))
        assertEquals("", a.findViewById<EditText>(R.id.et_content).text.toString())
        // Each message is stored as type:sendState:content. The welcome and the answer are type 1
        // with state 0, and the user's text is type 2 with state 5.
        assertEquals(listOf("1:0:$welcome", "2:5:你好", "1:0:$answer"), stored(room()).map { "${it.type}:${it.sendState}:${it.content}" })

        // A reopened chat must rebuild the same four rows from the database.
        a.finish()
        val again = openChat()
        assertEquals(listOf("", "$welcome/帮我写一段自我介绍/推荐几本好书/怎么提高写作能力", "你好", answer), rows(again))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring
    fun aLongSentTextWrapsInsideItsBubbleBesideTheAvatar() {
        val a = openChat()
        // The text is repeated three times so it cannot fit on one line at 720 px.
        send(a, "帮我给新开的宠物美容店想三个名字".repeat(3))
        val rv = list(a)
        // The sent row is taken as the last row that holds a pb_sending view.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.last { it.findViewById<View>(R.id.pb_sending) != null }
        val bubble = Rect().also { row.findViewById<View>(R.id.ll_bubble).getDrawingRect(it) }
        (row as ViewGroup).offsetDescendantRectToMyCoords(row.findViewById(R.id.ll_bubble), bubble)
        val avatar = row.findViewById<View>(R.id.iv_header)
        assertTrue("$bubble in ${row.paddingLeft}..${avatar.left}", bubble.left >= row.paddingLeft && bubble.right <= avatar.left)
        assertTrue(row.findViewById<TextView>(R.id.tv_content).lineCount >= 2)
    }

    @Test
    fun bannedWordsGiveTheirNoticeAndNewConversationStartsAGroup() {
        val a = openChat()
        send(a, "我们是最好的")
        // A banned word marks the sent row 发送失败 and adds a notice row instead of an answer.
        assertEquals(listOf("发送失败/我们是最好的", "当前输入内容包含违禁词"), rows(a).takeLast(2))
        click(a, R.id.bt_new_group)
        // A plain wait that lets the new group be set up before the next send.
        TestApp.settle(300) { false }
        send(a, "再问一次")
        val groups = stored(room()).map { it.groupId }
        // The welcome, the failed text and the notice share one group id, and the message sent
        // after 新对话 gets another.
        assertEquals(1, groups.take(3).distinct().size)
        assertNotEquals(groups[0], groups[3])
        a.finish()
        // substringBefore drops the suggestion texts after the welcome. The empty row between the
        // notice and 再问一次 opens the second group.
        assertEquals(listOf("", welcome, "发送失败/我们是最好的", "当前输入内容包含违禁词", "", "再问一次"), openChat().let { rows(it).take(6) }.map { it.substringBefore("/帮我") })
    }

    @Test
    fun panelsOpenAndAnImageMessageOpensFullImage() {
        val a = openChat()
        val pager = a.findViewById<ViewPager>(R.id.vp_view)
        click(a, R.id.iv_emoji)
        TestApp.settle(300) { false }
        assertEquals(View.VISIBLE, pager.visibility)
        // Only the visible grid is tapped, because the pager keeps other pages' grids in its tree.
        val grid = ToolsChatSupport.all(pager).filterIsInstance<GridView>().first { it.isShown }
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // Tapping the first cell puts that cell's emoji into the input.
        assertEquals("\uD83D\uDE00", a.findViewById<EditText>(R.id.et_content).text.toString())

        click(a, R.id.iv_add)
        TestApp.settle(300) { false }
        // The add button switches the same pager to its second page, which holds the image picker.
        assertEquals(1, pager.currentItem)
        assertTrue(ToolsChatSupport.all(pager).first { it.id == R.id.tv_pick_image && it.isShown }.performClick())
        val uri = a.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "cat.png")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        })!!
        // Registers 64 bytes for the new uri, so the file the message ends up with can be checked
        // by its size.
        shadowOf(a.contentResolver).registerInputStream(uri, ByteArray(64).inputStream())
        pick(a, uri)
        TestApp.settle { ToolsChatSupport.all(list(a)).any { it.id == R.id.iv_image && it.isShown } }
        ToolsChatSupport.all(list(a)).first { it.id == R.id.iv_image && it.isShown }.performClick()
        val full = shadowOf(a).nextStartedActivity
        assertEquals(FullImageActivity::class.java.name, full.component!!.className)
        val bounds = full.getSerializableExtra(FullImageActivity.EXTRA_BOUNDS) as ImageBounds
        // The full-image screen receives a file path whose length is 64, so the picked bytes
        // reached that file.
        assertEquals(64L, java.io.File(bounds.filepath).length())
    }

    @Test
    fun chatNeedsChatsLeft() {
        var left = UserManager.getAiChatNum()
        // Each request spends one chat. Counting down in the callbacks lets the wait end once
        // every request has answered.
        repeat(left) { HttpService.requestAiText(hashMapOf("themeId" to "2")) { _, _ -> left-- } }
        TestApp.settle { left == 0 }
        assertEquals(0, UserManager.getAiChatNum())
        ToolsChatSupport.tapTool(main, "提问")
        TestApp.settle { dialogText().contains("您的免费次数已使用完") }
        // With no chats left the tile shows the dialog and starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(dialogText().contains("您的免费次数已使用完,升级VIP可随心用"))
    }
}
