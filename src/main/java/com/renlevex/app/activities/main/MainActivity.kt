/*
 * Runs the app's main screen: a ViewPager2 holding Home, Role and Mine fragments, switched only by
 * a TabLayout because swiping is turned off. initData builds the MainViewModel, and initViews then
 * checks the privacy agreement, subscribes to LiveEventBus keys, builds the pager before the tabs
 * and asks the view model to check the login. Selecting a tab moves the pager and runs that tab's
 * MenuItem action, and a page change moves the tab indicator back into line. Both widgets are
 * looked up through findViewCached, which shares one id-to-view map. A back press on the Role page
 * while a current item is set is consumed to clear that item.
 */
package com.renlevex.app.activities.main

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.common.menu.MenuItem
import app.config.UserManager
import app.core.App
import app.log.LogController
import app.privacy.DialogHelper
import app.privacy.LiveEventKeys
import app.privacy.PermissionHelper
import app.privacy.PrivacyManager
import com.client.app.feature.prompter.floating.FloatPrompter
import com.priveria.app.R
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selladex.lib_base.base.BaseFragment
import com.selladex.lib_base.base.CusFragmentAdapter
import com.selladex.lib_base.widgets.tabview.TabItemView
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.main.fragments.HomeFragment
import com.renlevex.app.activities.main.fragments.MineFragment
import com.renlevex.app.activities.main.fragments.UserRoleFragment
import com.renlevex.app.activities.main.viewmodel.MainViewModel
import com.renlevex.app.manager.ScriptModel

class MainActivity : AppBaseActivity(), View.OnClickListener {

    private lateinit var mViewModel: MainViewModel

    // 页面视图
    private var fragments = ArrayList<BaseFragment>()

    /**
     * Only non-null lookups are stored, so an id that is missing is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun getStatusBarColor(): Int = R.color.colorPrimary

    override fun initData() {
        super.initData()
        // The provider is scoped to this activity. initViews reads the lateinit mViewModel, so
        // this must run first or that read throws UninitializedPropertyAccessException.
        mViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(this.application)
            ).get(MainViewModel::class.java)
    }

    override fun initViews() {
        // 检查隐私政策
        checkPrivacyAgreement()

        // 监听事件
        observeEvents()

        // 初始化 ViewPager
        setupViewPager()

        // 初始化 TabView
        setupTabs()

        // 校验用户信息
        mViewModel.checkLogin { }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor(getStatusBarColor())
            .init()
    }


    /**
     * 监听事件
     */
    private fun observeEvents() {
        // 监听登录状态变化
        LiveEventBus.get(LiveEventKeys.loginStateKey, Boolean::class.java)
            .observe(this) { onLoginStateChanged(it) }

        // 监听用户 ID 变化
        LiveEventBus.get(LiveEventKeys.userIdKey, Int::class.javaObjectType)
            .observe(this) { onUserIdChanged(it) }

        // 监听选择 TabView
        LiveEventBus.get(LiveEventKeys.selectTabKey, Int::class.javaObjectType)
            .observe(this) { onSelectTab(it) }

        // 监听选择脚本
        LiveEventBus.get(LiveEventKeys.scriptSelectedKey, ScriptModel::class.java)
            .observe(this) { onScriptSelected(it) }
    }

    /**
     * 登录状态改变
     */
    private fun onLoginStateChanged(isLogin: Boolean) {
        LogController.error(logTag, "登录状态变化：$isLogin")

        // This is worked out before clearUser runs, so it compares the incoming flag with the
        // state UserManager had before this event. For example, a logout event while UserManager
        // still reports logged in gives false, and no reset is posted.
        val stateMatches = isLogin == UserManager.instance.isLoggedIn()

        // 如果是退出登录，跳转到首页
        if (!isLogin) {
            UserManager.instance.clearUser()
            // 跳转到首页
            onSelectTab(0)
        }

        if (stateMatches) {
            // A matching state posts true on mineResetKey, while shouldInterceptBack posts false
            // on the same key.
            LiveEventBus.get(LiveEventKeys.mineResetKey, Boolean::class.java).post(true)
        }
    }

    /**
     * 用户 ID 变化
     */
    private fun onUserIdChanged(userId: Int) {
        // 通知 ViewModel 用户 ID 变化
        mViewModel.onUserIdChanged(userId)
    }

    /**
     * TabView 切换事件
     */
    private fun onSelectTab(index: Int) {
        // getTabAt gives null for an index outside the tab range, and then nothing is selected.
        // Selecting a tab fires onTabSelected, and that handler moves the pager.
        findViewCached<TabLayout>(R.id.tabView)!!.getTabAt(index)?.select()
    }

    /**
     * 选择脚本
     */
    private fun onScriptSelected(script: ScriptModel) {
        // 确保权限
        PermissionHelper.ensurePermission(this) {
            // The prompter opens only when the callback reports the permission as granted.
            if (it) FloatPrompter.show(this, script)
        }
    }

    /**
     * Refusing the agreement closes the activity. Agreeing now, or having agreed before, leads to
     * the same AI hint dialog.
     */
    private fun checkPrivacyAgreement() {
        if (!App.instance.isPrivacyAgreed()) {
            PrivacyManager.showDialog(
                this,
                "《服务协议》及《隐私政策》",
                "这是隐私协议内容..."
            ) { agreed ->
                if (!agreed) {
                    finish()
                } else {
                    DialogHelper.showAiHintDialog(this)
                }
            }
        } else {
            DialogHelper.showAiHintDialog(this)
        }
    }

    private fun setupTabs() {
        // 1. 初始化 TabView 视图
        val menuItems = listOf(
            MenuItem(
                title = "首页",
                icon = R.drawable.zy,
                selected = true
            ) {
                //执行事件
            },
            MenuItem(
                title = "角色",
                icon = R.drawable.tab_icon_center
            ),
            MenuItem(
                title = "我的",
                icon = R.drawable.wo, action = {
                    //执行事件
                }
            )
        )

        // Each MenuItem becomes one tab with a TabItemView as its custom view. The menu is stored
        // in the view's tag so the selection listener can find its action. The tabs are added
        // before the listener is registered, so any selection made while adding them does not
        // reach that listener.
        menuItems.forEachIndexed { _, menu ->
            findViewCached<TabLayout>(R.id.tabView)!!.apply {
                findViewCached<TabLayout>(R.id.tabView)!!.let {
                    val tabView = it.newTab()
                        .setCustomView(TabItemView(this@MainActivity, menu, R.layout.layout_item).apply {
                            tag = menu
                        })
                    addTab(tabView)
                }
            }
        }

        // 2. 设置 TabView 切换事件
        findViewCached<TabLayout>(R.id.tabView)!!.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // The pager jumps without animation to selectedTabPosition, so tab order must
                // match the fragment order. The Role item has no action, so the safe call runs
                // nothing for it.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? TabItemView)?.apply {
                        // 1. 使用 ViewPager2 切换页面
                        findViewCached<ViewPager2>(R.id.viewPager)?.setCurrentItem(
                            findViewCached<TabLayout>(
                                R.id.tabView
                            )!!.selectedTabPosition, false
                        )
                        // 2. 选中当前的图标
                        isSelected = true
                        // 3. 处理该图标的事件
                        (tag as? MenuItem)?.action?.invoke()
                    }
                }

                // Clearing isSelected here pairs with setting it in onTabSelected, so only the
                // current tab's view stays marked.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? TabItemView)?.isSelected = false
                }

                // Reselecting the current tab does nothing, so its MenuItem action does not run a
                // second time.
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
    }

    /**
     * App页面
     */
    private fun setupViewPager() {
        // add pages
        fragments = ArrayList<BaseFragment>().apply {
            add(HomeFragment.newInstance())
            add(UserRoleFragment())
            add(MineFragment.newInstance())
        }

        // init view pager
        findViewCached<ViewPager2>(R.id.viewPager)!!.apply {
            // Tab order in setupTabs must match this list: Home at 0, Role at 1, Mine at 2.
            adapter = CusFragmentAdapter(this@MainActivity, fragments)
            // With a limit of 3 for these three pages, every fragment is kept alive next to the
            // visible one instead of being rebuilt.
            offscreenPageLimit = fragments.size
            // With swiping off, pages change only through the tabs or through onSelectTab.
            isUserInputEnabled = false
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Moves the tab indicator to the page the pager now shows, so the two stay in
                // line.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 选中 TabView
                    findViewCached<TabLayout>(R.id.tabView)!!.setScrollPosition(
                        position,
                        0f,
                        true
                    )
                }
            })
        }
    }

    override fun shouldInterceptBack(): Boolean {
        // Index 1 is the Role page, following the order in setupViewPager. Back on that page with
        // a current item clears the item and posts a reset instead of leaving. Returning true
        // consumes the back press.
        if (findViewCached<TabLayout>(R.id.tabView)!!.selectedTabPosition == 1
            && UserManager.instance.getCurrentItem() != null
        ) {
            // Clearing the current item here means the next back press on this page falls through
            // to the super call.
            UserManager.instance.saveCurrentItem(null)
            LiveEventBus.get(LiveEventKeys.mineResetKey, Boolean::class.java).post(false)
            return true
        }
        return super.shouldInterceptBack()
    }


    companion object {
        fun start(mContext: Context) {
            // Starts the activity with no extras, from whatever context the caller passes in.
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
        }
    }

    /**
     * The cast is unchecked. Asking for the wrong T for an id fails with a ClassCastException
     * where the result is used, not inside this function.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        return (viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }) as T?
    }
}
