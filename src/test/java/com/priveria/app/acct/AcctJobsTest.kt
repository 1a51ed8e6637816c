/*
 * Runs each account task end to end under Robolectric, from real screens against the server that
 * AcctBase starts. A test sets view text and clicks, lets the main looper and TestApp.settle carry
 * the app's network calls through, then checks toasts, the stored user and started intents.
 * Robolectric only records started activities, so each follow-on screen is built from its recorded
 * intent. Every test begins signed out, and those needing a user call login() first.
 */
package com.priveria.app.acct

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.DebugDialogs
import app.common.KvStore
import app.config.UserManager
import app.model.link.WebLink
import app.network.ServerConfig
import com.priveria.app.R
import com.priveria.app.TestApp
import com.renlevex.app.activities.login.LoginActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.mine.AboutActivity
import com.renlevex.app.activities.mine.CollectUserInfoActivity
import com.renlevex.app.activities.mine.FeedbackActivity
import com.renlevex.app.activities.mine.LogoutActivity
import com.renlevex.app.activities.mine.UserBindCodeActivity
import com.renlevex.app.activities.mine.VipActivity
import com.renlevex.app.activities.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The account jobs, each from where its users start it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AcctJobsTest : AcctBase() {
    @Test
    fun smsLogin() {
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        act.findViewById<TextView>(R.id.tvCountry).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this step.
        list.measure(0, 0); list.layout(0, 0, 600, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("+852", act.findViewById<TextView>(R.id.tvCountry).text.toString())
        act.findViewById<TextView>(R.id.etPhoneNum).text = phone
        // Runs main-looper work posted up to 600 ms ahead, such as delayed reactions to the typed
        // number, before the code button is clicked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        act.findViewById<TextView>(R.id.tvGetCode).performClick()
        TestApp.settle { toast() == "发送成功!" }
        assertEquals("发送成功!", toast())
        // Uses the code the server recorded as sent to this phone, so no SMS is needed.
        act.findViewById<TextView>(R.id.etCode).text = server.sentCode(phone)
        act.findViewById<View>(R.id.tvPrivacyHint).performClick()
        act.findViewById<View>(R.id.tvLogin).performClick()
        // The login screen finishing marks success; the stored user's phone then confirms which
        // account signed in.
        TestApp.settle { act.isFinishing }
        assertTrue(act.isFinishing)
        assertEquals(phone, UserManager.getUser()?.phone)
    }

    @Test
    fun accountScreenAndLogout() {
        val main = mainOnMine()
        val v = mine(main).requireView()
        assertEquals("立即登录", v.text(R.id.tb_out))
        assertEquals(View.GONE, v.findViewById<View>(R.id.rl_phone).visibility)
        login()
        // a stale local copy: the screen refreshes it from /user/info on resume
        UserManager.saveUser(UserManager.getUser()!!.apply { aiChatNum = 0 })
        main.pause().resume()
        // The wait ends only when the count goes from the 0 just saved back to the server's 10,
        // which proves the resume fetched again.
        TestApp.settle { UserManager.getAiChatNum() == 10 }
        ShadowLooper.idleMainLooper()
        // The masked number keeps the first three and last four digits of 13812345678 and stars
        // the middle four.
        assertEquals("138****5678", v.text(R.id.tv_phone))
        assertEquals("成为VIP,随心使用", v.text(R.id.tv_vip_text))
        assertEquals("免费用户剩余10次", v.text(R.id.tv_free_num))
        assertEquals("退出登录", v.text(R.id.tb_out))
        // The order is marked paid on the server alone, with no payment flow, so the next resume
        // finds a VIP user.
        server.markPaid(preOrder("1"))
        main.pause().resume()
        TestApp.settle { UserManager.isMaxLevel() }
        ShadowLooper.idleMainLooper()
        assertEquals("您已成为VIP", v.text(R.id.tv_vip_text))
        // The expiry date comes from the server, so only its yyyy-MM-dd shape before the suffix is
        // checked.
        assertTrue(v.text(R.id.tv_vip_price).matches(Regex("\\d{4}-\\d\\d-\\d\\d到期")))
        assertEquals(View.GONE, v.findViewById<View>(R.id.tb_pay).visibility)
        // logout clears the user here, shows the login button again and goes back to 首页
        v.findViewById<View>(R.id.tb_out).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(UserManager.getUser())
        assertEquals("立即登录", v.text(R.id.tb_out))
        assertEquals(0, main.get().findViewById<ViewPager2>(R.id.viewPager).currentItem)
    }

    @Test
    fun accountDeletion() {
        login()
        val oldId = UserManager.getUserId()
        val act = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        assertTrue(act.text(R.id.tv_content).contains("注销账号有以下风险"))
        val delete = act.findViewById<View>(R.id.tv_delete_account)
        // Delete stays disabled until the privacy box is ticked.
        assertFalse(delete.isEnabled)
        act.findViewById<View>(R.id.cbPrivacy).performClick()
        assertTrue(delete.isEnabled)
        delete.performClick()
        // Lets the confirmation dialog show before its button is found by text.
        ShadowLooper.idleMainLooper()
        clickText(act, "确定注销")
        TestApp.settle { UserManager.getUser() == null }
        assertNull(UserManager.getUser())
        // After deletion the app starts MainActivity, which Robolectric records rather than
        // launching.
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className)
        login() // the server made a new account: the old one is gone
        assertNotEquals(oldId, UserManager.getUserId())
    }

    @Test
    fun invitationCode() {
        login()
        val act = Robolectric.buildActivity(UserBindCodeActivity::class.java).setup().get()
        // The code is typed with spaces around it, and the bind is still expected to succeed.
        act.findViewById<TextView>(R.id.et_code).text = " welcome "
        act.findViewById<View>(R.id.tb_submit).performClick()
        TestApp.settle { toast() != null }
        assertEquals("绑定成功", toast())
    }

    @Test
    fun purchaseVip() {
        login()
        val ctl = Robolectric.buildActivity(VipActivity::class.java).setup()
        val act = ctl.get()
        val rv = act.findViewById<RecyclerView>(R.id.rv_goods)
        // The goods load from the server, so the list is laid out only once both items are in;
        // position 1 is the second.
        TestApp.settle { rv.adapter?.itemCount == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 600, 2000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("AI文本随心用\n赠送120000字配音", act.text(R.id.tv_vip_info))
        act.findViewById<View>(R.id.cbPrivacy).performClick()
        act.findViewById<View>(R.id.tv_pay).performClick()
        ShadowLooper.idleMainLooper()
        clickText(dialogView(), "确认购买")
        TestApp.settle { toast() == "请安装微信" }
        // no WeChat here: the request goes nowhere and the user stays unpaid
        assertEquals("请安装微信", toast())
        assertFalse(UserManager.isMaxLevel())
        // the test's own payment, then WeChat's callback as the SDK would deliver it
        assertTrue(server.markPaid(orderIds().single()))
        // errCode 0 is the SDK's success code; the app then refreshes the user, and the wait ends
        // once it reports max level.
        wxPayCallback(act, 0)
        TestApp.settle { UserManager.isMaxLevel() }
        assertEquals("支付成功", toast())
        assertEquals(2, UserManager.getUser()?.maxLevelId)
    }

    @Test
    fun infoPages() {
        login()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.rl_user_xy).performClick()
        // nextStartedActivity also removes the intent from Robolectric's queue, so each click's
        // intent is read exactly once.
        val web = shadowOf(about).nextStartedActivity
        assertEquals(ServerConfig.baseUrl + "/service_xhy.html", (web.getSerializableExtra(WebActivity.DATA_KEY) as WebLink).url)
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        // Building the page from that intent checks that the link actually reaches the WebView's
        // load, not just the extra.
        val wv = all(page.window.decorView).filterIsInstance<android.webkit.WebView>().single()
        assertEquals(ServerConfig.baseUrl + "/service_xhy.html", shadowOf(wv).lastLoadedUrl)
        about.findViewById<View>(R.id.rl_sdk).performClick()
        assertEquals(ServerConfig.h5SdkUrl, (shadowOf(about).nextStartedActivity.getSerializableExtra(WebActivity.DATA_KEY) as WebLink).url)
        about.findViewById<View>(R.id.rl_ai_info).performClick()
        ShadowLooper.idleMainLooper()
        // Only the model name is checked in the dialog, not its full wording.
        assertTrue(all(dialogView()).any { it is TextView && it.text.contains("云雀大模型") })
        about.findViewById<View>(R.id.rl_kf).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        about.findViewById<View>(R.id.rl_lxkf).performClick()
        // WeChat is not installed under Robolectric, so the contact row ends in this toast.
        assertEquals("请安装微信或升级到微信最新版本", toast())
        about.findViewById<View>(R.id.rl_xxsy).performClick()
        val collect = Robolectric.buildActivity(CollectUserInfoActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertTrue(collect.text(R.id.tv_info).startsWith("手机号：用于登录"))
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals("support@example.com", feedback.text(R.id.tv_email))
        assertEquals("10001", feedback.text(R.id.tv_qq))
    }

    @Test
    fun webPageFileInput() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra(WebActivity.DATA_KEY, WebLink(ServerConfig.serviceUrl))
        val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val wv = all(page.window.decorView).filterIsInstance<WebView>().single()
        // the page's <input type="file"> tapped: the WebView asks the app for files
        var picked: Array<Uri?>? = null
        // Calls the chrome client the page installed, with a callback that stores the picked URIs;
        // a true return means the app took the request and will answer later.
        assertTrue(shadowOf(wv).webChromeClient!!.onShowFileChooser(wv, { picked = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }))
        // receiveResult hands RESULT_OK and the URI back to the page's result handling, and the
        // assert below checks that they reached the stored callback.
        val chooser = shadowOf(page).nextStartedActivityForResult
        val file = Uri.parse("content://media/external/images/media/1")
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(file, picked?.single())
    }

    @Test
    fun updateCheck() {
        val main = mainOnMine()
        val v = mine(main).requireView()
        v.findViewById<View>(R.id.rl_update).performClick()
        // The check goes to the server, so the test waits for any toast and then compares its
        // text.
        TestApp.settle { toast() != null }
        assertEquals("已是最新版本!", toast())
    }

    @Test
    fun serverSwitch() {
        val v = mine(mainOnMine()).requireView()
        // Six taps on the title bar open the dialog that edits the server address, prefilled with
        // the current base URL.
        repeat(6) { v.findViewById<View>(R.id.titleBar).performClick() }
        val d = dialogView()
        assertEquals(ServerConfig.baseUrl, d.text(R.id.et_ip))
        d.findViewById<TextView>(R.id.et_ip).text = "http://127.0.0.1:1"
        d.findViewById<TextView>(R.id.et_pwd).text = "wrong"
        // A wrong password is refused with a toast.
        d.findViewById<View>(R.id.et_submit).performClick()
        assertEquals("密码错误", toast())
        // Nothing is stored under the debug key, so the typed address was not kept.
        assertTrue(KvStore(RuntimeEnvironment.getApplication()).getString(DebugDialogs.getDebugKey()).isNullOrEmpty())
    }
}
