/*
 * Shared test setup that resets process-wide state through reflection, points the app at a local
 * BackendServer and waits for asynchronous work by pumping the main looper. freshProcess must run
 * first in each test, before backend and login. login needs the server that backend returns.
 * settle is the waiting primitive that the other helpers and the tests build on.
 */
package com.priveria.app

import app.common.DebugDialogs
import app.common.KvStore
import app.config.UserManager
import app.core.App
import app.privacy.PrivacyManager
import app.thread.BackgroundTaskHelper
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.renlevex.app.activities.login.LoginViewModel
import com.renlevex.app.db.database.AppDatabase
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.ThreadPoolExecutor

/**
 * Test support. Robolectric gives each test a new Application but keeps objects' fields, so
 * [freshProcess] drops the stores, database and event observers that objects kept from an earlier
 * test, as a new process would have none. [backend] starts the backend stand-in on
 * loopback and points the app at it through the code's own setting: the debug address that
 * App.setupDebugInfo reads from storage at start.
 */
object TestApp {
    fun freshProcess() {
        // Nulled so PrivacyManager keeps no SharedPreferences from an earlier Application.
        field(PrivacyManager, "sharedPrefs").set(PrivacyManager, null)
        // INSTANCE is a static field declared on AppDatabase itself, hence the explicit class and
        // the null receiver.
        field(AppDatabase.Companion, "INSTANCE", AppDatabase::class.java).set(null, null)
        // A new store bound to this test's context replaces the one built for an earlier test.
        field(UserManager, "store").set(UserManager, KvStore(App.context))
        // Earlier tests' screens are never destroyed, so their event observers are dropped too.
        val bus = LiveEventBusCore.get()
        (field(bus, "bus").get(bus) as MutableMap<*, *>).clear()
    }

    fun agreePrivacy() {
        PrivacyManager.setAgreed(App.context)
    }

    fun backend(): BackendServer {
        // Port 0 lets the system pick a free port, read back with port().
        val server = BackendServer.start(0)
        // The address must be stored before setupDebugInfo reads it, or the app keeps its earlier
        // base address.
        KvStore(App.context).put(DebugDialogs.getDebugKey(), "http://127.0.0.1:${server.port()}")
        App.setupDebugInfo()
        return server
    }

    /** Logs in as the login screen does: the SMS code the phone received, then LoginViewModel. */
    fun login(server: BackendServer, phone: String = "13800000001") {
        val vm = LoginViewModel()
        var sent = false
        // The callbacks only flip flags; settle pumps the looper until they do, so the code the
        // server sent can be read next.
        vm.sendSmsCode("86", phone) { _, _ -> sent = true }
        settle { sent }
        var done = false
        vm.loginWithCode(phone, server.sentCode(phone)) { _, _ -> done = true }
        settle { done }
        assertTrue(UserManager.isLoggedIn())
    }

    /** Waits until the app's background tasks have finished and delivered (e.g. a screen's start-up refresh). */
    fun idleWorkers(timeoutMs: Long = 5000) {
        val pool = field(BackgroundTaskHelper, "worker").get(BackgroundTaskHelper) as ThreadPoolExecutor
        // Reflection reaches the helper's private pool; the wait ends once no thread is running a
        // task, or at the timeout.
        settle(timeoutMs) { pool.activeCount == 0 }
    }

    /** Runs the main looper until background work has posted its results. */
    fun settle(timeoutMs: Long = 5000, done: () -> Boolean) {
        // settle never fails on timeout: it returns and callers assert afterwards. With a
        // predicate that is always false it is a plain wait of about timeoutMs/20 rounds, so 50
        // rounds for 1000 ms.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            // The sleep gives background threads time to run and post between looper passes.
            Thread.sleep(20)
        }
        // A last pass delivers what the work posted just before done() became true.
        ShadowLooper.idleMainLooper()
    }

    /**
     * getDeclaredField sees only fields declared on cls itself, not inherited ones.
     */
    private fun field(owner: Any, name: String, cls: Class<*> = owner.javaClass) =
        cls.getDeclaredField(name).apply { isAccessible = true }
}
