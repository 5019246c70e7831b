/*
 * Placeholder fragment that inflates its layout and shows it at once. Its companion object and
 * both data-loading hooks are empty, so it keeps no state and loads nothing.
 */
package com.melberix.octopus.module.classroom.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentClassRoomNoClassBinding

class ClassRoomNoClassFragment : BaseFragment<FragmentClassRoomNoClassBinding>() {
    companion object{

    }

    override fun getLayoutId() = R.layout.fragment_class_room_no_class

    override fun onBindView(contentView: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun loadData2() {
    }

    override fun loadData() {

    }

}
