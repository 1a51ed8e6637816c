package com.priveria.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.Router
import app.config.UserManager
import app.db.DbManager
import com.renlevex.app.activities.chat.IMActivity
import com.renlevex.app.activities.login.LoginViewModel
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.main.viewmodel.MainViewModel
import com.renlevex.app.net.HttpService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        server = TestApp.backend()
    }

    @After
    fun tearDown() = server.stop()

    private fun login(phone: String = "13800000002") {
        var sent = false
        HttpService.sendSmsCode("86", phone) { _, _ -> sent = true }
        TestApp.settle { sent }
        var done = false
        LoginViewModel().loginWithCode(phone, server.sentCode(phone)) { _, _ -> done = true }
        TestApp.settle { done }
        assertTrue(UserManager.isLoggedIn())
    }

    private fun openChat(): IMActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = MainViewModel()
        val param = vm.getQuestionChat()!!
        var opened = false
        vm.requestStrings { list -> param.links = ArrayList(list.map { com.calnotix.chatui.enity.LinkModel(it) }); Router.openIm(main, param); opened = true }
        TestApp.settle { opened }
        val intent = shadowOf(main).nextStartedActivity
        println("INTENT=" + intent + " dialog=" + dialogText())
        val a = Robolectric.buildActivity(IMActivity::class.java, intent).setup().get()
        TestApp.settle(500) { false }
        return a
    }

    private fun rows(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 720, rv.measuredHeight)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString("/") }
    }

    private fun dialogText(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).joinToString("|") } ?: ""
    private fun texts(v: View) = all(v).filter { it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @Test
    fun chat() {
        login()
        val a = openChat()
        println("ROWS0=" + rows(a))
        a.findViewById<EditText>(R.id.et_content).setText("你好")
        a.findViewById<View>(R.id.btn_send).performClick()
        TestApp.settle { rows(a).any { it.contains("你说") } }
        println("ROWS1=" + rows(a) + " toast=" + ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_content).setText("我们是最好的")
        a.findViewById<View>(R.id.btn_send).performClick()
        TestApp.settle { rows(a).any { it.contains("违禁词") } }
        println("ROWS2=" + rows(a))
        a.findViewById<View>(R.id.bt_new_group).performClick()
        TestApp.settle(300) { false }
        println("ROWS3=" + rows(a))
        a.findViewById<View>(R.id.iv_emoji).performClick()
        TestApp.settle(300) { false }
        println("VP=" + a.findViewById<View>(R.id.vp_view).visibility + " " + texts(a.findViewById(R.id.vp_view)).size)
        val db = DbManager.database.queryMessages(a.intent.let { (it.getSerializableExtra("key_data") as IMActivity.ChatLauncher.ChatParam).roomId })
        println("DB=" + db.map { "${it.type}:${it.sendState}:${it.groupId}:${it.content}" })
    }
}
