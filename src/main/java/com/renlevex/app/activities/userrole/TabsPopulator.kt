/*
 * Rebuilds the role-picker pages once the parent categories arrive, and runs on the main thread
 * because it touches views. It caches the fetched parents in App and puts the two default tabs
 * ahead of them. For each entry, in that combined order, it adds one UserRoleListFragment and one
 * tab tagged with its model. It then notifies the pager adapter and schedules which tab to select.
 */
package com.renlevex.app.activities.userrole

import app.core.App
import app.config.UserManager
import com.renlevex.app.activities.main.model.ItemParentModel
import kotlinx.android.synthetic.main.fragment_userrole_set.*

/**
 * 填充 TAB
 */
class TabsPopulator(
    private val fragment: UserRoleSetFragment,
    private val tabs: List<ItemParentModel>?
) : () -> Unit {
    override fun invoke() {
        fragment.dismissLoading()
        // 缓存父级标签
        App.setParentItems(tabs)

        // 1. 清空旧数据
        fragment.fragments.clear()

        // 2. 构建ViewPager数据
        //添加默认的TAB
        val tabList = ArrayList<ItemParentModel>()
        // The defaults go first, so the mine tab is index 0, the all tab is index 1 and fetched
        // tabs start at index 2.
        tabList.addAll( fragment.buildDefaultTabs())
        //添加网络获取的TAB
        if( !tabs.isNullOrEmpty()){
            tabList.addAll(tabs)
        }

        // 填充ViewPager的数据
        for (tab in tabList) {
            // 确保 fragmentCount 和 tabTitles 大小一致
            fragment.fragments.add(UserRoleListFragment.newInstance(tab))
            fragment.tabLayout?.let { tabLayout ->
                tabLayout.addTab(tabLayout.newTab().setText(tab.title).setTag(tab))
            }
        }

        // 3. 刷新UI
        fragment.pagerAdapter?.notifyDataSetChanged()
        // 找到要选中的 tab 的位置
        var selectedTabIndex = 1 // 默认选中第2个（索引1）
        val targetTabText = UserManager.pendingText
        if (targetTabText != null) {
            // pendingText holds a parent id stored by UserRoleListFragment.selectItem. For
            // example, with tabs [mine, all, A, B] and pendingText equal to B's id, the index
            // becomes 3; an id that matches nothing keeps the all tab at 1.
            val targetIndex = tabList.indexOfFirst { it.id == targetTabText }
            if (targetIndex >= 0) {
                selectedTabIndex = targetIndex
            }
        }
        // The index is copied into a val so the delayed lambda selects a fixed position once the
        // 100 ms delay passes.
        val index = selectedTabIndex
        fragment.tabLayout?.postDelayed({
            fragment.selectTab(fragment.tabLayout, index)
        }, 100)

    }
}
