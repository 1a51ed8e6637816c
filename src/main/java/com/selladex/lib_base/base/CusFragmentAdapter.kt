/*
 * ViewPager2 adapter that serves pages from a caller-supplied list of prebuilt fragments,
 * returning the stored instance at each position; the page count follows the list size.
 */
package com.selladex.lib_base.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

open class CusFragmentAdapter(fActivity: FragmentActivity,val fragments:ArrayList<BaseFragment>) : FragmentStateAdapter(fActivity) {
        override fun getItemCount(): Int = fragments.size
        override fun createFragment(position: Int): Fragment =fragments[position]
}
