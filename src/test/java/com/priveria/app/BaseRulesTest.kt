/*
 * Checks the base-layer rules the screens rely on, and each test starts from TestApp.freshProcess
 * so no user, consent or database rows carry over. The tests cover how the response envelope's
 * verify decides success and when it posts on the login-state key. They also cover the headers
 * HeaderInterceptor builds from the saved user and device id, how PauseTagHelper rewrites pause
 * and pronunciation tags, and how DbManager's room and message queries filter and order their
 * rows.
 */
package com.priveria.app

import app.common.DeviceIdUtil
import app.config.UserManager
import app.core.App
import app.db.DbManager
import app.db.entity.RoomInfo
import app.network.HeaderInterceptor
import app.privacy.LiveEventKeys
import app.voice.media.PauseTagHelper
import com.calnotix.chatui.enity.MessageInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renlevex.app.activities.copyvoice.WordPYModel
import com.renlevex.app.db.model.UserModel
import com.renlevex.app.net.IBaseResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of the base layer that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {
    @Before
    fun fresh() = TestApp.freshProcess()

    @Test
    fun envelopeVerifyAndSessionExpiry() {
        val states = mutableListOf<Boolean>()
        // observeForever records every login-state value posted, so the list shows both whether a
        // logout was signalled and how many times.
        LiveEventBus.get(LiveEventKeys.loginStateKey, Boolean::class.java).observeForever { states.add(it) }
        assertTrue(IBaseResp<Any>(0, "").verify())
        assertFalse(IBaseResp<Any>(-1, "no").verify())
        // A condition that never holds makes settle a plain wait, which gives any late post from
        // the two ordinary results time to arrive before the empty check.
        TestApp.settle { false }
        assertEquals(emptyList<Boolean>(), states)
        // Code -300 fails verify and also posts false on the login-state key, while -1 only fails.
        assertFalse(IBaseResp<Any>(-300, "expired").verify())
        TestApp.settle { states.isNotEmpty() }
        assertEquals(listOf(false), states)
    }

    @Test
    fun requestHeadersCarryTokenVersionAndDevice() {
        // The device id is read here before agreePrivacy and is still empty; only after consent
        // does the header carry the 40-hex-digit id from DeviceIdUtil.
        assertEquals("", App.deviceId)
        TestApp.agreePrivacy()
        UserManager.saveUser(UserModel().apply { id = 7; token = "tok-7" })
        val h = HeaderInterceptor.buildHeaders()
        assertEquals("tok-7", h["mToken"])
        assertEquals("Android_1.0.0", h["appVersion"])
        assertEquals("Android", h["platform"])
        assertEquals("com.priveria.app", h["appPackage"])
        val id = DeviceIdUtil.getUniqueId(App.context)
        assertTrue(id.matches(Regex("[0-9A-F]{40}")))
        assertEquals(id, h["deviceId"])
        UserManager.clearUser()
        // Clearing the user keeps the mToken header but leaves it empty, rather than removing it.
        assertEquals("", HeaderInterceptor.buildHeaders()["mToken"])
    }

    @Test
    fun pauseTagsAndPolyphonesBecomeServiceMarks() {
        // The pronunciation tag [hào] can turn into [=hao4] only because the word list for 好 was
        // registered here, pairing each tone-marked form with its numbered pinyin.
        PauseTagHelper.putWordList("好", arrayListOf(WordPYModel("hao3", "hǎo"), WordPYModel("hao4", "hào")))
        // Short, middle and long pauses become p200, p400 and p600.
        assertEquals("a[p200]b[p400]c[p600][=hao4]", PauseTagHelper.replacePauseTags("a[短暂停]b[中暂停]c[长暂停][hào]"))
        assertEquals("ab", PauseTagHelper.removePauseTags("a[短暂停]b[hào]"))
    }

    @Test
    fun daoQueriesMessagesInTimeOrderAndRoomsPerUser() {
        val dao = DbManager.getInstance()
        dao.insertRoom(RoomInfo().apply { type = 1; userId = "7"; title = "t" })
        val room = dao.queryRoom(1, "7")!!
        assertNull(dao.queryRoom(1, "8"))
        // The times are inserted out of order (base plus 3, 1, 2 ms), which proves queryMessages
        // sorts by time and not by insertion.
        for (t in listOf(3L, 1L, 2L)) dao.insertMessage(MessageInfo().apply { roomId = room.id; time = (1700000000000 + t).toString(); content = "m$t" })
        // A message in the next room id must stay out of this room's result.
        dao.insertMessage(MessageInfo().apply { roomId = room.id + 1; content = "other" })
        assertEquals(listOf("m1", "m2", "m3"), dao.queryMessages(room.id.toString()).map { it.content })
    }
}
