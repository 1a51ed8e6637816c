/*
 * Checks how HttpService handles replies from a local BackendServer. A success keeps the stored
 * token, and an error code keeps the server's message with no data. An expired token logs the user
 * out, and a stopped server yields the network error code and message. Each test starts a fresh
 * process and server and logs in only when it needs a user.
 */
package com.priveria.app

import app.config.UserManager
import app.network.ServerConfig
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.net.HttpService
import com.renlevex.app.net.IBaseResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/** The app's own HttpService calls against the backend stand-in: the envelope's rules. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        TestApp.freshProcess()
        TestApp.agreePrivacy()
        server = TestApp.backend()
    }

    @After
    fun stop() = server.stop()

    private fun login() = TestApp.login(server)

    @Test
    fun okAnswerRefreshesTheStoredUser() {
        login()
        val token = UserManager.getToken()
        assertTrue(UserManager.isLoggedIn())
        var result: Pair<Boolean, String>? = null
        HttpService.fetchUserInfo { ok, msg -> result = ok to msg }
        TestApp.settle { result != null }
        assertEquals(true, result!!.first)
        // The refreshed user must keep the token it had before.
        assertEquals(token, UserManager.getToken())
    }

    @Test
    fun errorCodeKeepsTheServersMessageAndDropsData() {
        login()
        var resp: IBaseResp<*>? = null
        // An unknown code gets an error reply from the server.
        HttpService.bindCode("NOSUCHCODE") { resp = it }
        TestApp.settle { resp != null }
        assertFalse(resp!!.verify())
        assertTrue(resp!!.msg.isNotEmpty())
        assertNull(resp!!.data)
    }

    @Test
    fun sessionExpiredLogsOut() {
        // The screen starts first, so its own start-up refresh of the user can't land after the logout.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        login()
        val user = UserManager.getUser()!!
        // A token the server rejects sends the call down the session-expired path.
        user.token = "expired"
        UserManager.saveUser(user)
        var ok: Boolean? = null
        HttpService.refreshUserStatus { ok = it }
        // The wait also covers the logout, which may land after the callback.
        TestApp.settle { ok != null && !UserManager.isLoggedIn() }
        assertEquals(false, ok)
        assertFalse(UserManager.isLoggedIn())
        assertNotNull(main)
    }

    @Test
    fun serverDownGivesTheNetworkError() {
        // Stopping the server first makes the request fail to connect.
        server.stop()
        var resp: IBaseResp<*>? = null
        HttpService.bindCode("ABC") { resp = it }
        TestApp.settle(15000) { resp != null }
        // The failed call comes back as a reply carrying ServerConfig.networkErrorCode and the
        // fixed retry message, not as an exception.
        assertEquals(ServerConfig.networkErrorCode, resp!!.code)
        assertEquals("网络或链接错误，请重试", resp!!.msg)
    }
}
