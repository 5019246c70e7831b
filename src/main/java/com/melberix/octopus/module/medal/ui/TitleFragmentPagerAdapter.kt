/*
 * Feeds a ViewPager from a list of (title, fragment) pairs: page count, page fragment and page
 * title all come from the same list by position. The fragments are built beforehand and handed
 * back unchanged. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment
 * reach the resumed state. create just calls the constructor.
 */
package com.melberix.octopus.module.medal.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TitleFragmentPagerAdapter(
    fm: FragmentManager,
    fragmentParis: List<Pair<String, Fragment>>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Positions passed to getItem and getPageTitle must lie within this list's size.
     */
    private val pageList = fragmentParis

    override fun getCount(): Int {
        return pageList.size
    }

    override fun getItem(position: Int): Fragment {
        return pageList[position].second
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageList[position].first
    }

    companion object TitleFragmentPagerAdapterFactory {
        fun create(
            fm: FragmentManager,
            fragmentParis: List<Pair<String, Fragment>>
        ): TitleFragmentPagerAdapter = TitleFragmentPagerAdapter(fm, fragmentParis)
    }
}
