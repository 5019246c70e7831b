/*
 * Displays the class-over screen: once showContentView reveals the content, a tap on ivLeave posts
 * a NotifyClassOverClosePage event on the default EventBus. Closing the page is left to whichever
 * subscriber handles that event, and loadData and loadData2 do nothing.
 */
package com.melberix.octopus.module.classroom.ui

import android.os.Bundle
import android.view.View
import com.melberix.im.click.setClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentClassRoomClassoverBinding
import com.melberix.octopus.model.event.NotifyClassOverClosePage
import org.greenrobot.eventbus.EventBus

class ClassRoomClassOvertFragment: BaseFragment<FragmentClassRoomClassoverBinding>() {

    companion object {

    }

    override fun getLayoutId(): Int = R.layout.fragment_class_room_classover

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        mBinding().ivLeave.setClickListener {
            // 关闭页面
            EventBus.getDefault().post(NotifyClassOverClosePage())
        }
    }

    override fun loadData() {
    }

    override fun loadData2() {
    }

}
