/*
 * Tests the role picker and role pages in UserRoleFragment, reached through MainActivity's second
 * tab, against a BackendServer whose parents become tabs after the fixed 我的 and 全部. The flow runs
 * from picker to page and back. A grid tap needs a login and then makes the item UserManager's
 * current item and one of 我的, while the page's back clears the current item and reselects the tab
 * it was chosen from. Helpers find the visible grid, the tab strip and the page's shown texts, and
 * items fetches a parent's list through ContentRepository. setUp also clears
 * UserManager.pendingText.
 */
package com.priveria.app

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config.UserManager
import app.db.DbManager
import app.net.repo.ContentRepository
import com.google.android.material.tabs.TabLayout
import com.renlevex.app.activities.aicreate.AiCreateActivity
import com.renlevex.app.activities.login.LoginActivity
import com.renlevex.app.activities.main.MainActivity
import com.renlevex.app.activities.main.fragments.UserRoleFragment
import com.renlevex.app.activities.main.model.ItemInfoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** The role jobs, from MainActivity's 角色 tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RolesTest {
    private lateinit var server: BackendServer

    @Before fun setUp() { TestApp.freshProcess(); TestApp.agreePrivacy(); UserManager.pendingText = null; server = TestApp.backend() }
    @After fun tearDown() = server.stop()

    @Test
    fun tabsAreMineAllThenServerParents() {
        server.stop() // no parents from the server: only the two fixed tabs
        assertEquals(listOf("我的", "全部"), tabs(host()))
        // A new server is started before host(), so the next MainActivity gets the five parents.
        server = TestApp.backend()
        val act = host()
        assertEquals(listOf("我的", "全部", "写文案", "写作业", "热点", "写邮件", "短视频脚本"), tabs(act))
        assertEquals(1, tabLayout(act).selectedTabPosition) // 全部 by default
    }

    @Test
    fun gridShowsEachTabsItemsAndTapNeedsLogin() {
        val act = host()
        val all = grid(act)
        assertEquals(setOf("种草文案", "探店文案", "作文", "今日热点", "工作邮件", "口播脚本"), titles(all).toSet())
        assertEquals("写作业", label(all, "作文")) // 全部 labels each item with its parent
        select(act, 2)
        val own = grid(act)
        // Tab 2, 写文案, shows only its own two items.
        assertEquals(listOf("种草文案", "探店文案"), titles(own))
        assertEquals("写文案", label(own, "探店文案"))
        own.getChildAt(0).performClick() // logged out: login opens, nothing is chosen
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // No role was chosen.
        assertNull(UserManager.getCurrentItem())
        select(act, 0)
        assertTrue(texts(act).contains("暂无数据")) // 我的: nothing saved
        login()
        // A new MainActivity is built after login so the page starts in the logged-in state.
        val act2 = host()
        // Tab 3 is 写作业, whose first item is 作文.
        select(act2, 3)
        grid(act2).getChildAt(0).performClick() // logged in: it becomes the current role and one of 我的, its page shows
        TestApp.settle(300) { false }
        assertEquals("作文", UserManager.getCurrentItem()!!.title)
        assertEquals("作文", page(act2).findViewById<TextView>(R.id.tv_title).text.toString())
        page(act2).findViewById<View>(R.id.iv_back).performClick() // the picker reopens on the tab chosen from
        TestApp.settle(300) { false }
        // Back clears the current item.
        assertNull(UserManager.getCurrentItem())
        assertEquals(3, tabLayout(act2).selectedTabPosition)
        select(act2, 0)
        val mine = grid(act2)
        // 作文 is now the only saved role, labelled with its parent.
        assertEquals(listOf("作文"), titles(mine))
        assertEquals("写作业", label(mine, "作文"))
        mine.getChildAt(0).performClick() // chosen again from 我的: still one entry, and back returns there
        TestApp.settle(300) { false }
        assertEquals("作文", UserManager.getCurrentItem()!!.title)
        page(act2).findViewById<View>(R.id.iv_back).performClick()
        TestApp.settle(300) { false }
        // Choosing the role again does not add a second entry.
        assertEquals(listOf("作文"), titles(grid(act2)))
        assertEquals(0, tabLayout(act2).selectedTabPosition)
    }

    @Test
    fun backOnRolesWithARoleChosenReturnsToThePicker() {
        login()
        // A current item saved before the activity starts opens straight onto its page; the first
        // item of this list is 作文.
        UserManager.saveCurrentItem(items("3", "1").first())
        val act = host()
        assertEquals("作文", page(act).findViewById<TextView>(R.id.tv_title).text.toString())
        // A full back press, down then up, returns to the picker and does not finish the activity.
        act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        TestApp.settle(300) { false }
        assertFalse(act.isFinishing)
        assertNull(UserManager.getCurrentItem())
        assertTrue(tabLayout(act).isShown)
    }

    @Test
    fun generatedContentIsSavedListedAndDeletedByLongPress() {
        val user = login()
        // Item 201 of parent 2 gives the page whose example text is checked next.
        UserManager.saveCurrentItem(items("2", "1").first { it.id == "201" })
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val act = ctl.get().also { open(it) }
        assertEquals("这支口红颜色很显白……", page(act).findViewById<TextView>(R.id.tv_exam_content).text.toString())
        assertTrue(page(act).findViewById<View>(R.id.ll_exam).isShown) // nothing saved: the example shows
        page(act).findViewById<View>(R.id.iv_add_content).performClick()
        val ai = Robolectric.buildActivity(AiCreateActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        // Waits until the AI screen has built its three input rows.
        TestApp.settle { ai.findViewById<ViewGroup>(R.id.ll_condition).childCount == 3 }
        val result = ai.findViewById<TextView>(R.id.tv_result)
        // Rows are read per parent, item and user id, so they show only what this user saved for
        // this role.
        val rows = { DbManager.getInstance().queryRoleContents("2", "201", UserManager.getUserIdString()) }
        ai.findViewById<View>(R.id.tv_ok).performClick() // the required input is empty
        assertEquals("请输入产品名称", toast())
        all(ai.window.decorView).filterIsInstance<EditText>().first().setText("保温杯")
        UserManager.saveUser(user.apply { aiChatNum = 0 }) // no quota, no VIP: refused
        ai.findViewById<View>(R.id.tv_ok).performClick()
        TestApp.settle(300) { false }
        // Being refused shows a dialog offering 去升级, and leaves no result and no saved row.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("去升级"))
        assertEquals("", result.text.toString())
        assertTrue(rows().isEmpty())
        UserManager.saveUser(user.apply { aiChatNum = 10 })
        ai.findViewById<View>(R.id.tv_ok).performClick()
        // With quota back, the result arrives and is saved once, titled with the input and holding
        // the result as content.
        TestApp.settle { result.text.isNotEmpty() }
        assertTrue(result.text.contains("保温杯"))
        assertEquals(listOf("保温杯"), rows().map { it.title })
        assertEquals(result.text.toString(), rows()[0].content)
        ctl.pause().stop().restart().start().resume().visible() // back from the AI screen
        // With a saved row, the page shows its list instead of the example.
        assertEquals(View.VISIBLE, page(act).findViewById<View>(R.id.rvList).visibility)
        val list = grid(act)
        assertEquals("保温杯", list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        list.getChildAt(0).performLongClick()
        // Confirming the long-press dialog deletes both the database row and the list entry.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(rows().isEmpty())
        assertEquals(0, list.adapter!!.itemCount)
    }

    /**
     * Builds MainActivity and opens the 角色 tab.
     */
    private fun host(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { open(it) }

    /** Picks the 角色 tab, as its users do. */
    private fun open(act: MainActivity) {
        act.findViewById<TabLayout>(R.id.tabView).getTabAt(1)!!.select()
        // A plain wait of up to a second so the fragment can load.
        TestApp.settle(1000) { false }
    }

    /**
     * The page is the root view of the UserRoleFragment among the activity's fragments.
     */
    private fun page(act: MainActivity) = act.supportFragmentManager.fragments.first { it is UserRoleFragment }.requireView()

    /**
     * Logs in and returns the saved user, so tests can change its fields and save it again.
     */
    private fun login() = TestApp.login(server).let { UserManager.getUser()!! }

    private fun items(pId: String, type: String): List<ItemInfoModel> {
        var list: List<ItemInfoModel>? = null
        // The callback may come later, so the list is polled until it is set.
        ContentRepository.fetchItems(pId, type) { list = it }
        TestApp.settle { list != null }
        return list!!
    }

    private fun tabLayout(act: MainActivity) = page(act).findViewById<TabLayout>(R.id.tabLayout)
    private fun tabs(act: MainActivity) = tabLayout(act).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
    /**
     * Selects a tab and waits up to half a second for its page to load.
     */
    private fun select(act: MainActivity, i: Int) { tabLayout(act).getTabAt(i)!!.select(); TestApp.settle(500) { false } }
    private fun grid(act: MainActivity) = all(page(act)).filterIsInstance<RecyclerView>() // the page in view, not the pager's own
        .first { it.isShown && it.parent !is ViewPager2 && it.getGlobalVisibleRect(Rect()) }
    /**
     * Titles of the grid's child views in layout order; only rows that are laid out are seen.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvNickName).text.toString() }
    private fun label(rv: RecyclerView, title: String) = (0 until rv.childCount).map { rv.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tvNickName).text == title }.findViewById<TextView>(R.id.tvTitleLabel).text.toString()
    /**
     * The app's toast carries its own view, and the text sits in its tvMsg.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMsg)?.text?.toString()
    private fun texts(act: MainActivity) = texts(page(act))
    /**
     * Unlike Kit.texts this keeps only shown views, so text on hidden pages is left out.
     */
    private fun texts(root: View) = all(root).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }
    /**
     * v followed by all its descendants, depth first.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
