/*
 * Loads the card details for one attendance record and hands them to the attached view. The
 * fragment type picks which of two model queries builds the request. The presenter's helper then
 * runs it without a loading dialog, and the response data goes to showCardInfo.
 */
package com.melberix.octopus.attendance.ui

import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.Attendance
import com.melberix.octopus.model.resp.CardInfoMore
import com.melberix.octopus.module.home.ui.ClassAttendanceFragment

class AttendancePresenter :
    BasePresenter<AttendancePresenter.AttendanceView>() {

    fun loadAttendance(
        attendance: Attendance,
        type: ClassAttendanceFragment.Type
    ) {
        // Only LEFT also sends point_record_id; every other type goes to the right-side query with
        // the four shared fields.
        val observable =
            when (type) {
                ClassAttendanceFragment.Type.LEFT -> model?.getLeftCardInfo(
                    attendance.subject_id,
                    attendance.point_id,
                    attendance.id,
                    attendance.state,
                    attendance.point_record_id
                )

                else -> model?.getRightCardInfo(
                    attendance.subject_id,
                    attendance.point_id,
                    attendance.id,
                    attendance.state
                )
            }
        helper?.request(observable, { result ->
            view?.showCardInfo(result.data)
        }, useDialog = false)
    }

    interface AttendanceView : BaseView {
        fun showCardInfo(cardInfo: CardInfoMore)
    }
}
