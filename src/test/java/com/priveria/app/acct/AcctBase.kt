/*
 * Gives every account test the same start: a new app process, privacy accepted, a running
 * BackendServer held in server, and the app configs loaded before the test body runs. tearDown
 * then stops that server. The protected helpers and the top-level functions let subclasses drive
 * real screens and read back what Robolectric recorded: toasts, dialogs, started intents and view
 * text. setUp must run before any helper that touches the backend, since server is lateinit.
 */
package com.priveria.app.acct

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.ConfigManager
import java.io.File
import com.google.android.material.tabs.TabLayout
import com.priveria.app.R
import com.priveria.app.TestApp
import com.priveria.app.wxapi.WXPayEntryActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.main.fragments.MineFragment
import com.renlevex.app.net.HttpService
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.channel.MMessageActV2
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** Shared set-up for the account tests: a fresh process, the backend stand-in, the app's configs. */
abstract class AcctBase {
    companion object {
        /**
         * Tries one folder up first, then the working directory, so the read works from either the
         * module or the project root; if neither file exists, readText throws.
         */
        fun dataText() = File("../stubs/data/backend.json").let { if (it.exists()) it else File("stubs/data/backend.json") }.readText()
    }

    /**
     * Assigned afresh in every setUp; reading it before setUp throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var server: BackendServer
    protected val phone = "13812345678"

    @Before
    fun setUp() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        server = TestApp.backend()
        // the app's start fetches the app configs (the address above is set as a start would)
        ConfigManager.init(RuntimeEnvironment.getApplication() as Application)
        // ConfigManager.init returns before the configs arrive, so this waits for the country list
        // that the login screen's picker shows.
        TestApp.settle { ConfigManager.findAppConfig("key_country_list") != null }
    }

    @After
    fun tearDown() = server.stop()

    // ---- helpers ----

    protected fun login() = TestApp.login(server, phone)

    /** Sends the pay result the way WeChat does, through the SDK's own channel, to the app's entry class. */
    protected fun wxPayCallback(act: Activity, errCode: Int) {
        val args = MMessageActV2.Args().apply {
            targetPkgName = act.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            token = "com.tencent.mm.openapi.token"
            content = "weixin://sendresp"
            bundle = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        }
        // The assert fails the test if the SDK refuses to send; Robolectric only records the
        // started activity, so the intent is read back and launched by hand below.
        assertTrue(MMessageActV2.send(act, args))
        // WeChat adds its token key when it calls the app back
        val intent = shadowOf(act).nextStartedActivity.putExtra("wx_token_key", args.token)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup()
    }

    /**
     * The order comes through the app's own HttpService; if the response carries no prepay id, id
     * stays null and the !! throws once settle returns.
     */
    protected fun preOrder(goodId: String): String {
        var id: String? = null
        HttpService.createPayOrder(goodId) { id = it?.data?.wxPayModel?.prepayId }
        TestApp.settle { id != null }
        return id!!
    }

    @Suppress("UNCHECKED_CAST")
    protected fun orderIds() = (BackendServer::class.java.getDeclaredField("orders").apply { isAccessible = true }
        .get(server) as Map<String, Any>).keys

    protected fun mainOnMine(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        main.get().findViewById<TabLayout>(R.id.tabView).getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        return main
    }

    protected fun mine(main: ActivityController<MainActivity>) =
        main.get().supportFragmentManager.fragments.first { it is MineFragment }
}

/**
 * A toast with its own view yields the first TextView's text inside it; otherwise ShadowToast's
 * recorded text is used, and null means no toast was shown.
 */
internal fun toast(): String? {
    val t = ShadowToast.getLatestToast() ?: return null
    return t.view?.let { v -> all(v).filterIsInstance<TextView>().firstOrNull()?.text?.toString() } ?: ShadowToast.getTextOfLatestToast()
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun all(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

internal fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

internal fun clickText(a: Activity, text: String) = clickText(a.window.decorView, text)

/**
 * first throws if no visible TextView has exactly this text, and the assert fails when
 * performClick finds no click listener.
 */
internal fun clickText(root: View, text: String) =
    assertTrue(all(root).first { it is TextView && it.text.toString() == text && it.isShown }.performClick())
