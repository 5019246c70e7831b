/*
 * Shows a dialog-styled screen for booking a course time slot, or for moving an existing booking
 * to another slot when a subject id is passed in. initData fetches the courses, and selecting one,
 * either automatically or from the dropdown, loads that course's slots for selectedDate. A day
 * chosen in the picker resets selectedDate and reloads the slots. Tapping a slot sets
 * selectedCalendar and enables the confirm button. Confirm then creates or modifies the attendance
 * and finishes on success. selectedPositions, selectedDate and selectedCalendar are the shared
 * state, and both submits return early until the fields they read are set.
 */
package com.melberix.octopus.module.booking.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.widget.picker.time.OnTimeSelectListener
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.defaultTypeface
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.widget.picker.time.CustomTimePickerBuilder
import com.melberix.octopus.widget.picker.time.TimePickerView
import com.melberix.octopus.databinding.ActivityLayoutBookingBinding
import com.melberix.octopus.model.request.AttendanceRequest
import com.melberix.octopus.model.resp.CourseCalendar
import com.melberix.octopus.model.resp.Positions
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.utils.formatDateWithWeekday
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime

/**
 * The three Long fields use -1 to mean the intent extra was absent. slotTime is in epoch seconds,
 * as getSlotDate multiplies it by 1000 and selectCalendar compares it with class_time.
 */
class BookingCourseActivity : CommonDialogActivity<ActivityLayoutBookingBinding>() {
    // 选中的课程
    private var selectedPositions: Positions? = null
    // 选中的时间 取自 日期控件
    private var selectedDate: DateTime? = null
    // 选中的开课时间 取自 时间列表控件
    private var selectedCalendar: CourseCalendar? = null
    // 时间选择控件
    private var timePicker: TimePickerView? = null
    // 课程 id, != -1 代表 修改预约
    private var subjectId: Long = -1L
    // 预约 id
    private var attendanceId: Long = -1L
    // 开始时间
    private var slotTime: Long = -1L

    // 课程列表
    private val positionsAdapter: PositionsAdapter by lazy {
        // Picking a course also collapses the dropdown. The dropdown only opens when more than one
        // course is listed (see initPositionsList).
        val adapter = PositionsAdapter()
        adapter.setOnItemClickListener { _, item ->
            selectPositions(item)
            setPositionsListVisible( false )
        }
        return@lazy adapter
    }
    // 课程时间列表
    private val courseTimeAdapter: CourseTimeAdapter by lazy {
        val adapter = CourseTimeAdapter()
        // A slot tap only records the choice and updates the confirm button; nothing is sent until
        // confirm is pressed.
        adapter.setOnItemClickListener { item ->
            selectCalendar(item)
        }
        return@lazy adapter
    }
    // 日期选择器
    private val dateSelectListener = OnTimeSelectListener { date, v ->
        onDateSelected( this, date, v )
    }

    private fun setupDatePicker() {
        // Today is the lower bound of the range, so past days cannot be picked.
        val nowCalendar = Calendar.getInstance()
        var selectedCalendar: Calendar
        // 试听课可选至三个月后的月底, 其他课程可选至六天后
        if (selectedPositions == null || selectedPositions!!.is_audition) {
            // This branch also runs before any course is chosen. Example: on 10 Jan, plusMonths(3)
            // gives 10 Apr and withMaximumValue moves it to 30 Apr, with the current time of day
            // kept.
            var endDate = DateTime.now().plusMonths(3)
            endDate = endDate.dayOfMonth().withMaximumValue()
            val endCalendar = endDate.toCalendar(Locale.getDefault(Locale.Category.FORMAT))
            selectedCalendar = Calendar.getInstance()
            // Preselects the day of slot_time (or now). If it lies after the range end, today is
            // used instead.
            selectedCalendar.time = getSlotDate()
            if (selectedCalendar.timeInMillis > endCalendar.timeInMillis) {
                selectedCalendar = Calendar.getInstance()
            }
            timePicker = createTimePicker( nowCalendar, endCalendar, selectedCalendar )
        } else {
            // Example: a slot_time 20 days ahead is past now plus 6 days, so today is preselected
            // instead.
            val endDate = DateTime.now().plusDays(6)
            val endCalendar = endDate.toCalendar(Locale.getDefault(Locale.Category.FORMAT))
            selectedCalendar = Calendar.getInstance()
            selectedCalendar.time = getSlotDate()
            if (selectedCalendar.timeInMillis > endCalendar.timeInMillis) {
                selectedCalendar = Calendar.getInstance()
            }
            // The picker is rebuilt on each call because its range depends on is_audition.
            // selectPositions calls this only when that flag changes.
            timePicker = createTimePicker( nowCalendar, endCalendar, selectedCalendar )
        }
        contentBinding().titleText.text = formatDateWithWeekday(selectedCalendar.timeInMillis, false)
        // This keeps the current time of day, while onDateSelected stores 06:00, so the first
        // confirmed pick of the same day compares unequal and triggers a load.
        selectedDate = DateTime(selectedCalendar.timeInMillis)
    }

    private fun getSlotDate(): Date {
        // Converts seconds to milliseconds; without a slot_time extra it falls back to now.
        return if (slotTime != -1L) DateTime(slotTime * 1000).toDate() else Calendar.getInstance().time
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_layout_booking
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initDialogContentView(targetView: View?, savedInstanceState: Bundle?) {
        showContentView()
        // Extras must be read first, because the mode branch below and setupDatePicker both depend
        // on subjectId and slotTime.
        readIntentExtras()
        // 课程列表
        initPositionsList()
        // 时间列表
        initTimeList()
        // 日期监听
        contentBinding().bookingDatePicker.setClickListener {
            // The same button opens and closes the picker.
            timePicker?.run {
                if ( !isShowing() ) {
                    show( false )
                } else {
                    dismiss()
                }
            }
        }
        // 修改预约
        if ( subjectId != -1L ) {
            // A subject id in the intent means modify mode.
            initModifyView()
        } else {
            // 预约
            initBookButton()
        }
        // 日期数据
        setupDatePicker()
    }

    private fun initBookButton() {
        contentBinding().confirmButton.run {
            // Stays disabled until selectCalendar receives a slot.
            isEnabled = false
            setClickListener {
                SoundEffects.playButtonClick()
                submitBooking()
            }
        }
    }

    private fun initModifyView() {
        contentBinding().bookingSubject.apply {
            // In modify mode the course cannot be changed, only the slot.
            setBackgroundResource(R.drawable.time_track_img_dis)
            isEnabled = false
        }
        contentBinding().coverImage.visibility = View.INVISIBLE
        contentBinding().confirmButton.apply {
            text = getString( R.string.modify_booking_confirm )
            // Enabled only once a slot other than the original slot_time is chosen (see
            // selectCalendar).
            isEnabled = false
            setClickListener {
                SoundEffects.playButtonClick()
                submitModify()
            }
        }
        contentBinding().subtitleText.setTextColor(ResourcesCompat.getColor(resources, R.color.color_c8dcef, null))
        val title = getString( R.string.modify_booking_title )
        setTitle(title)
    }

    private fun initPositionsList() {
        val binding = contentBinding()
        binding.bookingSubject.setClickListener {
            when {
                // A tap closes an open list. It opens the list only when there are at least two
                // courses; with one or none it does nothing.
                binding.bookingPositionsList.isShown -> setPositionsListVisible(false)
                positionsAdapter.getItems().size > 1 -> setPositionsListVisible(true)
            }
        }
        contentBinding().bookingPositionsList.apply {
            adapter = positionsAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    private fun initTimeList() {
        contentBinding().secondListView.apply {
            adapter = courseTimeAdapter
            // Slots are laid out five per row.
            layoutManager = GridLayoutManager(context, 5)
        }
    }

    private fun createTimePicker(
            startCalendar: Calendar,
            endCalendar: Calendar,
            selectedCalendar: Calendar
    ): TimePickerView {
        // The picker is drawn inside datePickerContainer and does not cancel on outside taps.
        // dispatchTouchEvent handles closing it instead.
        return CustomTimePickerBuilder(this@BookingCourseActivity, dateSelectListener)
                .setDecorView( contentBinding().datePickerContainer )
                .setOutSideColor( ResourcesCompat.getColor(resources, R.color.transparent, null ))
                .setOutSideCancelable( false )
                .setDate( selectedCalendar )
                .setRangDate( startCalendar, endCalendar )
                .setLineSpacingMultiplier( 2.0f )
                .setItemVisibleCount( 5 )
                .setDividerColor( ResourcesCompat.getColor(resources, R.color.color_afd7ff, null ))
                .setTextFont( defaultTypeface() )
                .setTextColorCenter( ResourcesCompat.getColor(resources, R.color.color_585858, null ))
                .setTextColorOut( ResourcesCompat.getColor(resources, R.color.color_585858, null ))
                .setLayoutRes(R.layout.layout_time_picker) { v ->
                    v.findViewById<View>( R.id.timepicker_cancel ).setClickListener{
                        timePicker?.dismiss()
                    }
                    v.findViewById<View>( R.id.timepicker_confirm ).setClickListener{
                        // Confirm closes the picker and calls returnData, while cancel only closes
                        // it.
                        timePicker?.dismiss()
                        timePicker?.returnData()
                    }
                }
                .build()
    }

    /**
     * Compares raw screen coordinates with each view's global visible rectangle and returns true
     * on the first view that contains the point.
     */
    private fun isTouchInViews(rawX: Int, rawY: Int, vararg views: View): Boolean {
        for (v in views) {
            val rect = Rect()
            v.getGlobalVisibleRect(rect)
            if ( rect.contains(rawX, rawY ) ) {
                return true
            }
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked. The header and the date button count as inside, so their
        // own click handlers toggle the popups instead of having them closed first. The event is
        // always passed to super afterwards, so the tapped view still receives it.
        if ( ev != null && ev.action == MotionEvent.ACTION_DOWN ) {
            val rawX = ev.rawX
            val rawY = ev.rawY
            contentBinding().let {
                if ( !isTouchInViews(rawX.toInt(), rawY.toInt(), it.bookingPositionsList, it.bookingSubject ) ) {
                    if ( it.bookingPositionsList.isShown ) {
                        setPositionsListVisible(false)
                    }
                }
                if ( !isTouchInViews(rawX.toInt(), rawY.toInt(), it.datePickerContainer, it.bookingDatePicker ) ) {
                    timePicker?.run {
                        if ( isShowing() ) {
                            dismiss()
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun onDateSelected(activity: BookingCourseActivity, date: Date?, view: View?) {
        if (date != null) {
            activity.contentBinding().titleText.text = formatDateWithWeekday(date.time, false)
            // Normalizes to 06:00:00 of the chosen day, so picking a different time on the same
            // day compares equal and does not reload.
            val currentSelectedTime = DateTime(date.time).withHourOfDay(6).withMinuteOfHour(0).withSecondOfMinute(0)
            if (currentSelectedTime != activity.selectedDate) {
                activity.selectedDate = currentSelectedTime
                activity.loadCourseCalendars()
            }
        }
    }

    private fun readIntentExtras() {
        intent?.apply {
            // Missing extras stay at -1. startForSlot passes only slot_time, which leads to
            // booking mode.
            subjectId = getLongExtra("subject_id", -1L)
            attendanceId = getLongExtra("attendance_id", -1L)
            slotTime = getLongExtra("slot_time", -1L)
        }
    }

    private fun submitBooking() {
        val calendar = selectedCalendar
        val positions = selectedPositions
        // Both a course and a slot are required; otherwise nothing is sent.
        if (calendar == null || positions == null) {
            return
        }
        val request = AttendanceRequest()
        request.time_slot = calendar.class_time
        request.subject_id = positions.subject_id

        // The screen finishes once the create request succeeds.
        httpHelper?.request(apiService?.createAttendance(request), { finish() })
    }

    private fun selectPositions(positions: Positions) {
        contentBinding().subtitleText.apply {
            text = positions.subject_name
            typeface = defaultTypeface()
        }
        // Re-selecting the current course only refreshes the subtitle.
        if ( positions != selectedPositions ) {
            // lastAudition is null before the first selection, so the first course always rebuilds
            // the picker. Example: null versus false rebuilds it with the six-day range.
            val lastAudition = selectedPositions?.is_audition
            selectedPositions = positions

            if ( lastAudition != selectedPositions?.is_audition ) {
                setupDatePicker()
            }

            positionsAdapter.setSelectedPosition(selectedPositions)
            // Reloads the slots for the new course on the current selectedDate.
            loadCourseCalendars()
        }
    }

    private fun selectCalendar(calendar: CourseCalendar?) {
        // Passing null, as loadCourseCalendars does, clears the choice and disables the button.
        if ( calendar != selectedCalendar ) {
            selectedCalendar = calendar
            if (subjectId != -1L) {
                // Example: with slot_time 1700000000, choosing a slot whose class_time is also
                // 1700000000 keeps the button disabled.
                contentBinding().confirmButton.isEnabled = selectedCalendar != null && selectedCalendar!!.class_time != slotTime
            } else {
                contentBinding().confirmButton.isEnabled = selectedCalendar != null
            }
        }
    }

    private fun submitModify() {
        // Only the time slot is sent; the course stays that of the attendance.
        val calendar = selectedCalendar ?: return
        val attendanceId = attendanceId

        val request = AttendanceRequest()
        request.time_slot = calendar.class_time

        httpHelper?.request(apiService?.modifyAttendance(request, attendanceId), { finish() })
    }

    private fun loadCourseCalendars() {
        if (selectedPositions == null || selectedDate == null) {
            return
        }
        // The API takes seconds. The slot choice is cleared before the request, so a slot from the
        // old course or day cannot be submitted.
        val time = selectedDate!!.millis / 1000L
        selectCalendar(null)
        httpHelper?.request(
                apiService?.getSchedules(time, selectedPositions!!.subject_id),
                {
                    // Replaces the whole slot list; an empty result also shows a tip.
                    courseTimeAdapter.setItems(it.data)

                    if (it.data.isEmpty()) {
                        showToast(this@BookingCourseActivity.getString( R.string.booking_no_schedule_tips ))
                    }
                }
        )
    }

    override fun getTitleString(): String {
        return getString( R.string.booking_title )
    }

    override fun refreshPageData() { }

    override fun initData() {
        ReportHelper.reportClick(9)
        // 获取所有课程
        httpHelper?.request(apiService?.getPositions(), { result ->
            if ( subjectId != -1L ) {
                // In modify mode the course matching subject_id is selected, and the dropdown
                // adapter gets no items. If nothing matches, no course is selected and no slots
                // load.
                for ( positions in result.data ) {
                    if (positions.subject_id == subjectId) {
                        // 默认选中预约[ 课程 ]
                        selectPositions(positions)
                    }
                }
            } else if ( result.data.size == 1 ) {
                // 默认选中唯一课程
                selectPositions(result.data[0])
            } else {
                // 课程列表
                positionsAdapter.setItems(result.data)
            }
        })
    }

    private fun setPositionsListVisible(visible: Boolean) {
        if ( visible ) {
            contentBinding().bookingPositionsList.visibility = View.VISIBLE
        } else {
            contentBinding().bookingPositionsList.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Opens booking mode with the given slot time in seconds preselected in the date picker.
         */
        fun startForSlot(context: Context, slotTime: Long) {
            val bundle = Bundle()
            bundle.putLong( "slot_time", slotTime )
            ActivityNavigator.startActivity( context,
                BookingCourseActivity::class.java, bundle
            )
        }

        /**
         * Opens modify mode. The subject fixes the course, the attendance is the booking to
         * change, and the slot is its current time in seconds.
         */
        fun startWithAttendance(context: Context, subject: Long, attendance: Long, slot: Long) {
            val bundle = Bundle()
            bundle.putLong( "subject_id", subject )
            bundle.putLong( "attendance_id", attendance )
            bundle.putLong( "slot_time", slot )
            ActivityNavigator.startActivity( context,
                BookingCourseActivity::class.java, bundle
            )
        }
    }
}
