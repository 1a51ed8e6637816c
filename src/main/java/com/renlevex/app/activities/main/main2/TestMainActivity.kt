/*
 * Hosts a screen with a pager of three HomeFragment pages and a tab strip of three icon tabs, and
 * keeps the two in step. initViews builds the pager before the tabs. Selecting a tab moves the
 * pager to that tab's index, marks the tab's view selected and runs its MenuItem action. A page
 * change moves the tab indicator back to match.
 */
package com.renlevex.app.activities.main.main2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.priveria.app.R
import com.google.android.material.tabs.TabLayout
import com.selladex.lib_base.base.BaseFragment
import com.selladex.lib_base.base.CusFragmentAdapter
import com.selladex.lib_base.widgets.tabview.TabItemView
import com.renlevex.app.activities.AppBaseActivity
import com.renlevex.app.activities.main.fragments.HomeFragment
import app.common.menu.MenuItem

class TestMainActivity: AppBaseActivity(), View.OnClickListener {
    override fun onClick(view: View?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_test_main

    private fun initViewPager(){

        val fragments = arrayListOf<BaseFragment>(
            HomeFragment.newInstance(),
            HomeFragment.newInstance(),
            HomeFragment.newInstance())
        findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = CusFragmentAdapter(
                this@TestMainActivity,
                fragments
            )
        }
        // Swiping is turned off, so pages change only through tab selection or code.
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // setScrollPosition only moves the indicator and does not select the tab, so this
                // never calls back into the tab listener.
                findViewById<TabLayout>(R.id.tabView).setScrollPosition(position, 0f, true);
            }
        })
    }

    override fun initViews() {
        initViewPager()
        initTabs()
    }

    private fun initTabs() {


        val items = arrayListOf(
            MenuItem("", R.drawable.icon_home, true) { showToast("点击1") },
            MenuItem("", R.drawable.icon_mine) { showToast("点击2") },
            MenuItem("", R.drawable.icon_setting) { showToast("点击3") }

        )
        // Tab order follows list order, so tab index 0, 1 and 2 maps to the same pager index.
        for (item in items) {
            findViewById<TabLayout>(R.id.tabView).addTab(findViewById<TabLayout>(R.id.tabView).newTab().setCustomView(TabItemView(
                this@TestMainActivity,
                item,
                R.layout.tab_item_view).apply {
                // The tag stores the MenuItem so that onTabSelected can read it back and run its
                // action.
                tag = item
            }))
        }

        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab does not run its action or move the pager.
        findViewById<TabLayout>(R.id.tabView)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? TabItemView)?.let { tabView ->
                    findViewById<ViewPager2>(R.id.viewPager)?.also { viewPager ->
                        viewPager.setCurrentItem(findViewById<TabLayout>(R.id.tabView).selectedTabPosition, true)
                    }
                    // The view's selected state is set here and cleared in onTabUnselected.
                    tabView.isSelected = true
                    (tabView.tag as? MenuItem)?.let { menuItem -> menuItem.action?.invoke() }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? TabItemView)?.let { it.isSelected = false }
            }

            // Reselecting a tab does nothing, so its action does not run a second time.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

}
