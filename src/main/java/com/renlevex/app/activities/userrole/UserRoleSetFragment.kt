/*
 * Hosts the role picker: a TabLayout and a ViewPager2 backed by the shared fragments list.
 * onViewCreated links tab selection to page changes in both directions and builds the adapter over
 * fragments. loadData then requests the parent categories and posts a TabsPopulator, which fills
 * fragments and tabs using this fragment's tabLayout, pagerAdapter, buildDefaultTabs and
 * selectTab.
 */
package com.renlevex.app.activities.userrole

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.viewpager2.widget.ViewPager2
import app.log.LogController
import app.thread.MainThreadRunner
import app.main.core.model.TypeConstants
import com.priveria.app.R
import com.google.android.material.tabs.TabLayout
import com.selladex.lib_base.base.BaseFragment
import com.selladex.lib_base.base.CusFragmentAdapter
import com.renlevex.app.activities.AppBaseFragment
import com.renlevex.app.activities.main.model.ItemParentModel
import com.renlevex.app.activities.main.viewmodel.UserRoleViewModel
import kotlinx.android.synthetic.main.fragment_userrole_set.*

class UserRoleSetFragment : AppBaseFragment() {


    companion object {
        fun newInstance(): UserRoleSetFragment {
            return UserRoleSetFragment()
        }
    }

    // TabsPopulator fills this list, and the pager adapter is built over this same instance, so it
    // has to be changed in place rather than replaced.
    val fragments: ArrayList<BaseFragment> = arrayListOf()

    lateinit var mViewModel: UserRoleViewModel

    var pagerAdapter: CusFragmentAdapter? = null

    override fun initData() {
        super.initData()
        mViewModel = ViewModelProvider(this@UserRoleSetFragment, AndroidViewModelFactory(requireApplication()!!)).get(UserRoleViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_userrole_set
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        setupTabs()//初始化tab
        setupPager()
        loadData()
    }

    private fun setupTabs() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogController.error(logTag , "onTabSelected----->"+tabLayout.selectedTabPosition)
                // Selecting a tab scrolls the pager to the page at the same position, with smooth
                // scrolling.
                viewPager.setCurrentItem(tabLayout.selectedTabPosition, true)
                tab?.let { itemTab ->
                    itemTab.tag?.let { itemParent ->
                        if(itemParent is ItemParentModel){

                        }
                    }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun setupPager() {
        // Without an activity no adapter is created and pagerAdapter stays null; TabsPopulator
        // reaches it only through a safe call.
        activity?.let { activity ->
            pagerAdapter = CusFragmentAdapter(activity, fragments)
            viewPager.adapter = pagerAdapter
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Swiping pages moves the tab strip's scroll position and indicator to the
                    // matching tab.
                    tabLayout.setScrollPosition(position, 0f, true)
                }
            })
        }
    }

    fun loadData() {
        LogController.info(logTag, "loadData->加载数据....")
        if (canShowLoading()) {
            showLoading()
        }
        // The result is handed to MainThreadRunner because the populator changes views and the
        // adapter.
        mViewModel.loadParentItems { rootList ->
            MainThreadRunner.post(TabsPopulator(this, rootList))
        }

    }

    // Builds new models on every call. The mine-then-all order fixes them at indices 0 and 1,
    // which TabsPopulator's default selection of index 1 relies on.
    fun buildDefaultTabs():ArrayList<ItemParentModel>{
        val tabList = ArrayList<ItemParentModel>()
        val mineModel = ItemParentModel()
        mineModel.id = TypeConstants.getMineId()
        mineModel.title = "我的"
        mineModel.type =  TypeConstants.getTabType()
        val allModel = ItemParentModel()
        allModel.id =  TypeConstants.getAllId()
        allModel.title = "全部"
        allModel.type =  TypeConstants.getTabType()
        tabList.addAll(listOf(mineModel, allModel))
        return tabList
    }

    fun selectTab(tabLayout: TabLayout, index: Int) {
        // getTabAt returns null for an index outside the tab count, so such an index selects
        // nothing.
        tabLayout.getTabAt(index)?.select()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
