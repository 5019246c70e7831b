/*
 * Wraps a fixed list of fragments in a pager adapter that reports an effectively endless count, so
 * swiping can continue indefinitely. Every pager position is folded back onto the list with a
 * modulo before lookup. Creating and destroying pages both check that the fragment the manager
 * hands back is really the list's fragment for that slot, and add or remove fragments directly
 * through synchronous transactions when it is not. The list must not be empty, since each modulo
 * would divide by zero.
 */
package com.melberix.octopus.module.home.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import android.view.ViewGroup
import com.melberix.octopus.base.ui.helper.AppLogger

class LandingPageAdapter protected constructor(private val fragmentManager: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {

    companion object {
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Wraps the pager position, e.g. with 3 fragments position 7 becomes 1.
        val pos = position % fragments.size
        val fragment = obj as Fragment

        // Only list fragments go through the normal detach path; anything else is removed at once
        // so it cannot linger in the manager.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, pos, obj)
        } else {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            AppLogger.error("fragments-destroyItem-$pos")
        }
    }

    override fun getItem(position: Int): Fragment {
        AppLogger.error("fragments-getItem-$position")
        val pos = position % fragments.size
        return fragments[pos]
    }

    override fun getItemPosition(obj: Any): Int {
        // Fragments that are detached or no longer in the list report POSITION_NONE, which makes
        // the pager drop and re-create that page.
        if (obj is Fragment && (!obj.isAdded || !fragments.contains(obj))) {
            return PagerAdapter.POSITION_NONE
        }
        AppLogger.error("fragments-getItemPosition-${fragments.indexOf(obj)}")
        return fragments.indexOf(obj)
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pos = position % fragments.size
        var fragment = super.instantiateItem(container, pos) as Fragment
        val created = fragments[pos]

        // The base lookup may return a stale fragment for this slot; in that case the list's
        // fragment is added to the container synchronously and returned instead.
        if (fragment !== created) {
            fragment = created
            fragmentManager.beginTransaction()
                    .add(container.id, created)
                    .commitNowAllowingStateLoss()
        }

        return fragment
    }

    override fun getCount(): Int {
        // Huge count combined with the modulo in the other methods gives wrap-around paging.
        return Int.MAX_VALUE
    }


}
