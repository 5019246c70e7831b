/*
 * Fragment that shows the class-time confirmation layout; it only switches to the content state
 * when the view is bound, and both data steps do nothing.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentConfirmClassTimeBinding

class ConfirmClassTimeFragment : BaseFragment<FragmentConfirmClassTimeBinding>() {

    override fun onBindView(view: View, savedInstanceState: Bundle?) {

        // Shows content right away, since there is no data to wait for.
        showContentView()
    }

    override fun loadData2() {
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_confirm_class_time
}
