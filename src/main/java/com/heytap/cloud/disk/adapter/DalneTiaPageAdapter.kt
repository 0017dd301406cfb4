/*
 * Supplies ViewPager pages from a fixed list of fragments, with each page position used directly
 * as the list index.
 */
package com.heytap.cloud.disk.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter

class DalneTiaPageAdapter(
    fragmentActivity: FragmentActivity,
    private val fragments: List<Fragment>
) : COUIFragmentStateAdapter(fragmentActivity){

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int = fragments.size

}
