/*
 * Robolectric tests that drive the account screens (login, the mine page, invitation codes, VIP
 * and word-pack purchase, the update dialog and the debug dialog) by clicking their views, then
 * read the outcome from the latest toast, UserManager and the test backend held in server. Each
 * test starts from a fresh state, and tests that need a session call login() before building their
 * screen. Server answers arrive later, so TestApp.settle is handed the expected end state and the
 * asserts run only after it returns. The update test replaces server with a backend started from
 * an edited copy of the AcctBase data.
 */
package com.priveria.app.acct

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DebugDialogs
import app.common.KvStore
import app.config.UserManager
import app.common.VersionChecker
import app.ui.pay.PayDialog
import java.io.File
import com.priveria.app.R
import com.priveria.app.TestApp
import com.renlevex.app.activities.login.LoginActivity
import com.renlevex.app.activities.mine.AboutActivity
import com.renlevex.app.activities.mine.LogoutActivity
import com.renlevex.app.activities.mine.UserBindCodeActivity
import com.renlevex.app.activities.mine.VipActivity
import com.renlevex.app.net.HttpService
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

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AcctRulesTest : AcctBase() {

    @Test
    fun loginRefusesIncompleteInputAndWrongCode() {
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Runs the main looper 600 ms ahead so that callbacks the screen posts at start-up have
        // run before the first click.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        // Each tap is refused at the first unmet check, in the order phone, code, privacy box, so
        // the input is filled in one field at a time to reach the next message.
        act.findViewById<View>(R.id.tvGetCode).performClick()
        assertEquals("请输入手机号", toast())
        act.findViewById<TextView>(R.id.etPhoneNum).text = phone
        act.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals("请输入验证码", toast())
        act.findViewById<TextView>(R.id.etCode).text = "123456"
        act.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals(act.getString(R.string.user_login_check_privacy_tip), toast())
        ShadowLooper.idleMainLooper()
        // The refusals send nothing: after the looper has run, the backend holds no code for this
        // phone, so 123456 is a code it never sent.
        assertNull(server.sentCode(phone))
        // a code the server never sent: its message, nothing stored, the screen stays
        act.findViewById<View>(R.id.cbPrivacy).performClick()
        act.findViewById<View>(R.id.tvLogin).performClick()
        // The login answer comes back asynchronously, so settle waits for the error toast before
        // the state is checked.
        TestApp.settle { toast() == "验证码错误" }
        assertEquals("验证码错误", toast())
        assertNull(UserManager.getUser())
        assertFalse(act.isFinishing)
    }

    @Test
    fun getCodeCountsDownSixtySeconds() {
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val getCode = act.findViewById<TextView>(R.id.tvGetCode)
        act.findViewById<TextView>(R.id.etPhoneNum).text = phone
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        getCode.performClick()
        TestApp.settle { toast() == "发送成功!" }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // One second into the 60-second countdown the label reads 59s; the pattern accepts 50s to
        // 59s, which leaves room for timing drift, and the button stays locked meanwhile.
        assertTrue(getCode.text.matches(Regex("5\\ds")))
        assertFalse(getCode.isClickable)
        // A total of 61 seconds is past the end of the countdown, so the label and clickability
        // must both be back.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isClickable)
    }

    @Test
    fun loginGatedEntries() {
        val v = mine(mainOnMine()).requireView()
        v.findViewById<View>(R.id.tb_pay).performClick()
        // Without a user, the pay entry on the mine page opens LoginActivity instead of paying.
        assertEquals(LoginActivity::class.java.name, shadowOf(v.context as Activity).nextStartedActivity.component?.className)
        // LogoutActivity and VipActivity finish during setup when no one is logged in; only VIP
        // also shows the login toast.
        assertTrue(Robolectric.buildActivity(LogoutActivity::class.java).setup().get().isFinishing)
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertTrue(vip.isFinishing)
        assertEquals("请先登录", toast())
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.rl_xxsy).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(about).nextStartedActivity.component?.className)
    }

    @Test
    fun invitationCodeRules() {
        login()
        val act = Robolectric.buildActivity(UserBindCodeActivity::class.java).setup().get()
        val code = act.findViewById<TextView>(R.id.et_code)
        val submit = act.findViewById<View>(R.id.tb_submit)
        // Blank spaces count as empty, so the code is trimmed before the emptiness check and no
        // request is made.
        code.text = "   "
        submit.performClick()
        assertEquals("请输入好友邀请码", toast())
        code.text = "nope"
        submit.performClick()
        TestApp.settle { toast() == "邀请码无效" }
        assertEquals("邀请码无效", toast())
        code.text = "welcome"
        submit.performClick()
        TestApp.settle { toast() == "绑定成功" }
        // The same accepted code sent a second time is refused, because the user is already bound.
        submit.performClick()
        TestApp.settle { toast() == "已绑定过邀请码" }
        assertEquals("已绑定过邀请码", toast())
    }

    @Test
    fun vipPurchaseNeedsAgreementAndAFailedPayGrantsNothing() {
        login()
        val act = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        // Waits for both goods to load, so that the agreement check, not an empty list, is what
        // refuses the tap.
        TestApp.settle { act.findViewById<RecyclerView>(R.id.rv_goods).adapter?.itemCount == 2 }
        act.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("请先阅读并同意星帆付费协议", toast())
        ShadowLooper.idleMainLooper()
        assertTrue(orderIds().isEmpty())
        // WeChat reports a cancelled payment: no success, nothing refreshed into VIP
        wxPayCallback(act, -2)
        // The condition never holds, so this only waits out the 1000 limit, giving a late result
        // of the cancelled payment time to show up.
        TestApp.settle(1000) { false }
        assertNotEquals("支付成功", toast())
        assertFalse(UserManager.isMaxLevel())
        // a member is stopped before anything is ordered
        server.markPaid(preOrder("1"))
        HttpService.fetchUserInfo { _, _ -> }
        TestApp.settle { UserManager.isMaxLevel() }
        act.findViewById<View>(R.id.cbPrivacy).performClick()
        act.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("您已是会员，无需购买;若有特殊需求,请联系客服", toast())
        // Still only the order made by preOrder, so the member refusal came before ordering.
        assertEquals(1, orderIds().size)
    }

    @Test
    fun payDialogForWordPack() {
        login()
        val act = mainOnMine().get()
        val dialog = PayDialog(act, HttpService.PurchaseType.BUY_WORD)
        dialog.show()
        val rv = dialog.findViewById<RecyclerView>(R.id.rv_goods)
        TestApp.settle { rv.adapter?.itemCount == 1 }
        assertEquals(1, rv.adapter?.itemCount)
        dialog.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("请先阅读并同意抖播付费协议", toast())
        dialog.findViewById<View>(R.id.cbPrivacy).performClick()
        dialog.findViewById<View>(R.id.tv_pay).performClick()
        ShadowLooper.idleMainLooper()
        // With the agreement ticked, the pay tap first shows a dialog with the consumption rules,
        // and only the confirm button goes on to order.
        assertTrue(all(dialogView()).any { it is TextView && it.text.startsWith("字数加油包消耗规则") })
        clickText(dialogView(), "确认购买")
        TestApp.settle { toast() == "请安装微信" }
        assertEquals("请安装微信", toast())
        // The order is created before the missing-WeChat stop, so one order exists while the word
        // balance must still read 300.
        assertEquals(1, orderIds().size)
        assertEquals(300, UserManager.getUser()?.surplusWord)
    }

    @Test
    fun newerServerVersionShowsUpdateDialogForcedOrNot() {
        for (force in listOf(false, true)) {
            // Each round stops the backend and starts a new one from AcctBase data with the
            // version raised from 1.0.0 to 1.0.1, force set, and updateType changed from 0 to 2.
            server.stop()
            val data = File.createTempFile("backend", ".json").apply { deleteOnExit() }
            // replace leaves the text unchanged when the exact spelling is absent, so these keys
            // must match dataText character for character.
            data.writeText(AcctBase.dataText().replace("\"nVersion\": \"1.0.0\"", "\"nVersion\": \"1.0.1\"")
                .replace("\"force\": false", "\"force\": $force").replace("\"updateType\": 0", "\"updateType\": 2"))
            // The property is set only around backend() so that this start picks up the edited
            // file and later code does not see it.
            System.setProperty("backend.data", data.path)
            server = TestApp.backend()
            System.clearProperty("backend.data")
            val v = mine(mainOnMine()).requireView()
            v.findViewById<View>(R.id.rl_update).performClick()
            TestApp.settle { ShadowDialog.getLatestDialog() is VersionChecker.VersionDialog }
            val d = ShadowDialog.getLatestDialog()
            assertTrue(d is VersionChecker.VersionDialog && d.isShowing)
            assertEquals("修复已知问题\n优化体验", d.window!!.decorView.text(R.id.tv_context))
            assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tv_web).visibility)
            // A forced update hides the close button and makes the dialog not cancelable; an
            // optional one allows both.
            assertEquals(if (force) View.GONE else View.VISIBLE, d.findViewById<View>(R.id.iv_close).visibility)
            assertEquals(!force, shadowOf(d).isCancelable)
            d.dismiss()
        }
    }

    @Test
    fun debugDialogNeedsSixTapsAndBothFields() {
        val v = mine(mainOnMine()).requireView()
        val before = ShadowDialog.getLatestDialog()
        // Five taps must leave the latest dialog unchanged, and the sixth opens the debug dialog.
        repeat(5) { v.findViewById<View>(R.id.titleBar).performClick() }
        assertTrue(ShadowDialog.getLatestDialog() === before)
        v.findViewById<View>(R.id.titleBar).performClick()
        val d = dialogView()
        // Submitting with both fields empty is refused, and nothing is written under the debug
        // key.
        d.findViewById<View>(R.id.et_submit).performClick()
        assertEquals("需要输入的不能为空", toast())
        assertTrue(KvStore(RuntimeEnvironment.getApplication()).getString(DebugDialogs.getDebugKey()).isNullOrEmpty())
    }
}
