/*
 * Placeholder screen shown while waiting for a class: binding the view only switches to the
 * content state, and the later data step fills the tips image with a bundled drawable; there is no
 * network loading.
 */
package com.melberix.octopus.module.classroom.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.helper.loadResource
import com.melberix.octopus.databinding.FragmentClassRoomWaitingBinding

class ClassRoomWaitingFragment : BaseFragment<FragmentClassRoomWaitingBinding>() {

    override fun getLayoutId() = R.layout.fragment_class_room_waiting

    companion object {
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    /**
     * Loads a local drawable rather than a URL, so this step needs no data from elsewhere.
     */
    override fun loadData2() {
        mBinding().ivTips.loadResource(R.drawable.loading_bg)
    }

    override fun loadData() {
    }
}
