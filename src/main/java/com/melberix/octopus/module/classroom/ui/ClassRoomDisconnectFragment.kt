/*
 * Shows the classroom's disconnected screen: tapping ivRefresh posts a NotifyIMRefresh event on
 * the default EventBus, leaving any reconnect or reload to that event's subscribers. loadData and
 * loadData2 do nothing.
 */
package com.melberix.octopus.module.classroom.ui

import android.os.Bundle
import android.view.View
import com.melberix.im.model.eventbus.NotifyIMRefresh
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentClassRoomDisconnectBinding
import org.greenrobot.eventbus.EventBus

class ClassRoomDisconnectFragment: BaseFragment<FragmentClassRoomDisconnectBinding>() {

    companion object {

    }

    override fun getLayoutId(): Int = R.layout.fragment_class_room_disconnect

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        mBinding().ivRefresh.setOnClickListener {
            EventBus.getDefault().post(NotifyIMRefresh())
        }
    }

    override fun loadData() {
    }

    override fun loadData2() {
    }

}
