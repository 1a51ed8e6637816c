/*
 * Hosts one child fragment that depends on the selected role: the role picker when none is set,
 * otherwise the role's details. It swaps the child on creation and again on every role-change
 * event.
 */
package com.renlevex.app.activities.main.fragments

import android.os.Bundle
import android.view.View
import app.config.UserManager
import app.privacy.LiveEventKeys
import com.priveria.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renlevex.app.activities.AppBaseFragment
import com.renlevex.app.activities.userrole.UserRoleInfoFragment
import com.renlevex.app.activities.userrole.UserRoleSetFragment

class UserRoleFragment : AppBaseFragment() {
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_role

    private val viewCache = mutableMapOf<Int, View?>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeRoleChanges()
        showRoleFragment()
    }

    private fun observeRoleChanges() {
        // The observer is tied to this fragment's lifecycle, and each event rebuilds the child
        // from the current selection.
        LiveEventBus.get(LiveEventKeys.roleChangeEvent(), Boolean::class.java).observe(this){
            showRoleFragment()
        }
    }

    private fun showRoleFragment() {
        val itemData = UserManager.instance.currentItem
        val fragment = if (itemData == null){
            // 没有选中的任何角色，跳转到选择角色
            UserRoleSetFragment.newInstance()
        }else{
            // 有角色配置，则展示配置
            UserRoleInfoFragment.newInstance(itemData)
        }

        val fm = childFragmentManager.beginTransaction()
        fm.replace(R.id.fl_fragment_content, fragment)
        // The transaction runs right away rather than being queued. Unlike commitNow, it does not
        // throw if state has already been saved.
        fm.commitNowAllowingStateLoss()
    }
}
