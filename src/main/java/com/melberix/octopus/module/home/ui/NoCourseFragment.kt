/*
 * Empty-state fragment for when there is no course: it inflates a fixed layout, fetches nothing in
 * loadData, and only switches to the content view once bound. newInstance takes no arguments.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.databinding.FragmentNoCourseBinding

class NoCourseFragment : RootFragment<FragmentNoCourseBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_no_course
    }

    override fun loadData() {
    }


    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    companion object {
        fun newInstance(): NoCourseFragment {
            return NoCourseFragment()
        }
    }

}
