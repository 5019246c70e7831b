/*
 * Placeholder page for when there is no booking; its only button opens BookingCourseActivity, and
 * it loads no data.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.databinding.FragmentNoBookingBinding
import com.melberix.octopus.model.resp.ClassPosition
import com.melberix.octopus.module.booking.ui.BookingCourseActivity

class CourseNoBookingFragment : RootFragment<FragmentNoBookingBinding>() {

    /**
     * Set only by newInstance and kept in a field rather than in arguments, so a fragment that the
     * system recreates starts with null.
     */
    private var position: ClassPosition? = null

    companion object {
        fun newInstance(position: ClassPosition?) =
                CourseNoBookingFragment().apply {
                    this.position = position
                }
    }

    override fun getLayoutId() = R.layout.fragment_no_booking

    override fun onBindView(view: View, bundle: Bundle?) {
        showContentView()
        mBinding().run {
            bookingNowBtn.setThrottledClickListener {
                // The button's own context is used to start BookingCourseActivity.
                this@CourseNoBookingFragment.jumpActivity(it.context, BookingCourseActivity::class.java)
            }
        }
    }

    override fun loadData() {

    }
}
