/*
 * Shows a month calendar with the selected day's course attendances listed below it, and lets the
 * user cancel an attendance, open booking for the selected day, or open the voucher screen.
 * CalendarPresenter loads month data and calls back through the CalendarView methods. The activity
 * then rebuilds courseItems from the CourseCalendarModel stored as the extra of the selected
 * calendar item, notifies the adapter, and refreshes the empty-list tip. The user type read from
 * the intent decides whether the calendar is shown, whether the bottom booking bar and ticket
 * counter exist, and which tip text appears. initData and onCreateTitleMenuView both branch on
 * userType, so they only act for the real role after initDialogContentView has read it; before
 * that they see VISITOR.
 */
package com.melberix.octopus.module.timetable.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.calendar.callback.RangeResultCallback
import com.melberix.octopus.calendar.presenter.CalendarPresenter
import com.melberix.octopus.databinding.ActivityCourseTimetableBinding
import com.melberix.octopus.model.resp.CourseCalendarModel
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.model.viewmodel.CourseTimeTableViewModel
import com.melberix.octopus.module.booking.ui.BookingCourseActivity
import com.melberix.octopus.module.voucher.ui.MyVoucherActivity
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.CommonDialogMVPActivity
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.widget.recyclerview.calendar.CalendarItemModel
import com.melberix.widget.recyclerview.calendar.CalendarModel
import com.melberix.widget.recyclerview.listener.OnDataLoadListener
import com.melberix.widget.recyclerview.listener.OnItemSelectListener
import com.melberix.widget.recyclerview.listener.OnShowTipsListener
import app.storage.KeyValueStore
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import org.joda.time.DateTime

/**
 * 课程表页面/预约页面
 */
class CourseTimetableActivity : CommonDialogMVPActivity<ActivityCourseTimetableBinding, CalendarPresenter>(), CalendarPresenter.CalendarView {

    /**
     * Lets onPostResume skip a reload on the first resume, because initData already starts loading
     * through loadRecentMonths.
     */
    private var firstResume = true

    /**
     * 今天的日期值
     */
    private var today = DateTime.now()

    /**
     * Null until setupRecyclerView runs, and null again after onDestroy; every use goes through a
     * safe call, so a late callback after destroy updates nothing.
     */
    private var adapter: CourseTimetableRecyclerViewAdapter? = null
    /**
     * The list handed to the adapter; every refresh path clears it, refills it from one day's
     * attendances, and then calls notifyDataSetChanged.
     */
    private var courseItems: MutableList<CourseTimeTableViewModel>? = null

    private val titleText = ResourceUtils.getString(R.string.title_course_timetable)

    /**
     * 角色类型判断
     */
    private var userType: String = UserType.VISITOR
    /**
     * Stays null for VISITOR and CLUE users, because onCreateTitleMenuView returns before creating
     * it; getTicketNumSuccess then has nothing to update.
     */
    private var ticketNumView: TextView? = null

    private val _layoutId = R.layout.activity_course_timetable

    /**
     * Read from KeyValueStore at the end of initData; when true, the bottom booking bar stays
     * hidden whatever the role or selected day.
     */
    private var isCommunityUser = false

    /**
     * Reloads the month currently shown and rebuilds the list from the selected day in that month;
     * used after a cancellation, on later resumes and on refreshPageData.
     */
    private fun loadMonthCourses() {
        // The year and month are captured before the request, so the callback looks up the month
        // that was shown when loading began, even if the user has paged away since.
        val time = contentBinding().calendarView.monthStartTime
        mPresenter?.loadMonthData(time.year, time.monthOfYear) {
            //加载当月课程数据
            courseItems?.clear()
            // If the calendar has no model for that month yet, the list stays empty after the
            // clear above.
            when (val calendarModel: CalendarModel? = contentBinding().calendarView.findMonth(time.year, time.monthOfYear)) {
                null -> {

                }
                else -> {
                    calendarModel.dates?.forEach {
                        // Only the selected day feeds the list; days without an extra model are
                        // skipped.
                        if (it.isSelect && it.extra != null) {
                            val courseCalendarModel = it.extra as CourseCalendarModel
                            if (courseCalendarModel.attendances == null) return@forEach
                            courseCalendarModel.attendances?.forEach { dto ->
                                courseItems?.add(CourseTimeTableViewModel(
                                    DateTime(dto.time_slot * 1000L).toString("HH:mm"), dto.id, dto.subject_id, dto.isIs_cancelable, dto.isIs_modifiable,
                                    dto.time_slot, dto.state))
                            }
                        }
                    }
                }
            }
            // Runs even when nothing was added, so an emptied list shows the adapter's empty view
            // with updated tip text.
            adapter?.notifyDataSetChanged()
            updateEmptyTips()
        }
    }

    /**
     * 更新空数据提示语
     */
    private fun updateEmptyTips() {
        //选中今天或之后的日期与选中今天之前的日期显示不同的提示语
        val selectedDayTime = contentBinding().calendarView.selectedDayTime
        // Roles not matched below, such as VISITOR and CLUE, leave the tip text unchanged.
        when {
            (userType== UserType.FORMAL || userType == UserType.LOSE) -> {
                // Today, or any moment not before the creation-time today, gets tips1; an earlier
                // day gets tips2. isSameDay is checked first because the selected day's time may
                // fall before the current clock time on the same date.
                if (isSameDay(selectedDayTime, this) || !today.isAfter(selectedDayTime)) {
                    adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_tips)?.text =
                        getString(R.string.str_calendar_no_course_tips1)
                } else {
                    adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_tips)?.text =
                        getString(R.string.str_calendar_no_course_tips2)
                }
            }
            // Trial users get tips3 for today or later instead of tips1; past days share tips2
            // with FORMAL and LOSE.
            userType == UserType.AUDITION -> {
                if (isSameDay(selectedDayTime, this) || !today.isAfter(selectedDayTime)) {
                    adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_tips)?.text =
                        getString(R.string.str_calendar_no_course_tips3)
                } else {
                    adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_tips)?.text =
                        getString(R.string.str_calendar_no_course_tips2)
                }
            }
        }
    }

    /**
     * 是否是今天
     */
    private fun isSameDay(time: DateTime, activity: CourseTimetableActivity): Boolean = (time.year == activity.today.year
            && time.monthOfYear == activity.today.monthOfYear
            && time.dayOfMonth == activity.today.dayOfMonth)

    /**
     * 取消预约弹窗
     */
    private fun showCancelDialog(content: String, attendanceId: Long) {
        // The dialog cannot be dismissed by touching outside it or pressing back, so it closes
        // only through one of its two buttons.
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_calendar_cancel_appointment)
            .setCancelable(false)
            .setOnCreatedListener { view, dialogFragment ->
                ReportHelper.reportExposure(20)
                // Receives the formatted title built from the slot time in setupRecyclerView's
                // callback.
                view.findViewById<TextView>(R.id.enter_class_tips_text).text = content
                view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    dialogFragment.dismiss()
                }
                view.findViewById<Button>(R.id.btn_ok).apply {
                    setOnClickListener {
                        dialogFragment.dismiss()
                        // The dialog is dismissed before the request; on success the presenter
                        // calls cancelAttendancesSuccess, which reloads the month.
                        mPresenter?.cancelAttendances(attendanceId)
                    }
                }
            }
            .build()
            .show(supportFragmentManager, CourseTimetableActivity::class.java.simpleName)
    }

    /**
     * Creates courseItems before the adapter so the adapter is given that same field's list.
     */
    private fun setupRecyclerView() {
        courseItems = mutableListOf()
        adapter = CourseTimetableRecyclerViewAdapter(
            courseItems ?: mutableListOf<CourseTimeTableViewModel>())
        contentBinding().recyclerList.layoutManager = LinearLayoutManager(this)
        // The empty view is inflated against contentContainer for layout parameters but not
        // attached, since the adapter shows it itself.
        adapter?.setEmptyView(layoutInflater.inflate(R.layout.common_recyclerview_empty_view, contentBinding().contentContainer, false))
        contentBinding().recyclerList.adapter = adapter
        adapter?.listener = (object : RangeResultCallback {
            // endTime is not used here; timeStr is the HH:mm string built from time_slot.
            override fun onResult(attendanceId: Long, endTime: Long, timeStr: String) {
                val title = ResourceUtils.getString(R.string.str_calendar_cancel_tips_title)
                // The title string is a format pattern with one placeholder filled with the slot
                // time, for example 09:30.
                showCancelDialog(String.format(title, timeStr), attendanceId)
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(contentBinding().recyclerList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    override fun cancelAttendancesSuccess() {
        loadMonthCourses()
    }

    /**
     * Lets the presenter read the calendar's model for a month, or null if the calendar has not
     * built it.
     */
    override fun getAimMonthData(year: Int, month: Int): CalendarModel? = contentBinding().calendarView.findMonth(year, month)

    override fun getDialogContentViewId(): Int =
        _layoutId

    override fun getTicketNumSuccess(num: Int) {
        // Shows the count as plain text, for example 3 gives "3".
        ticketNumView?.text = "$num"
    }

    override fun getTitleString(): String = titleText

    override fun initData() {
        // Starts with the bottom bar hidden and no padding, so only FORMAL users below get them
        // back.
        contentBinding().llBottom.visibility = View.GONE
        contentBinding().recyclerList.setPadding(0, 0, 0, 0)
        // VISITOR and CLUE users see only the tips container; no list, calendar listeners or data
        // load is set up for them.
        if (userType == UserType.VISITOR
            || userType == UserType.CLUE
        ) {
            contentBinding().contentContainer.visibility = View.GONE
            contentBinding().tipsContainer.visibility = View.VISIBLE
        } else {
            contentBinding().tipsContainer.visibility = View.GONE
            contentBinding().contentContainer.visibility = View.VISIBLE
            if (userType == UserType.FORMAL) {
                contentBinding().llBottom.visibility = View.VISIBLE
                // Bottom padding keeps the last list row from sitting under the booking bar when
                // it is visible.
                contentBinding().recyclerList.setPadding(0, 0, 0, ResourceUtils.getDimension(R.dimen.dp_80).toInt())
            }

            setupRecyclerView()
            contentBinding().calendarView.setTipsListener(object : OnShowTipsListener {
                override fun onShowTips(tips: OnShowTipsListener.Tips) {
                    showToast(tips.tips)
                }
            })
            contentBinding().calendarView.setDataLoadListener(object : OnDataLoadListener {
                override fun onDataLoaded() {
                    updateEmptyTips()
                }
            })
            contentBinding().calendarView.setItemSelectListener(object : OnItemSelectListener {
                override fun onItemSelected(
                    item: CalendarItemModel,
                    needUpdateData: Boolean,
                    updateLayout: Boolean,
                    goPrevious: Boolean,
                ) {
                    // Recomputed on every selection, so the bar follows the selected day.
                    if (!isCommunityUser) {
                        //仅正式用户在选中今天之后的日期时显示预约入口
                        val calendarDay = DateTime(item.year, item.month, item.day, 0, 0, 1).isAfter(
                            DateTime(today.year, today.monthOfYear, today.dayOfMonth, 0, 0, 0))
                        if (calendarDay && userType == UserType.FORMAL) {
                            contentBinding().llBottom.visibility = View.VISIBLE
                            contentBinding().recyclerList.setPadding(0, 0, 0, ResourceUtils.getDimension(R.dimen.dp_80).toInt())
                        } else {
                            contentBinding().llBottom.visibility = View.GONE
                            contentBinding().recyclerList.setPadding(0, 0, 0, 0)
                        }
                    } else {
                        contentBinding().llBottom.visibility = View.GONE
                        contentBinding().recyclerList.setPadding(0, 0, 0, 0)
                    }

                    // When the calendar already holds the day's data, the list is rebuilt at once;
                    // otherwise the month is fetched first and the list is rebuilt in the
                    // callback.
                    if (needUpdateData) {
                        courseItems?.clear()
                        // A day without an extra model leaves the list empty.
                        when (val courseItem = item.extra) {
                            null -> {
                            }
                            else -> {
                                val courseCalendarModel = courseItem as CourseCalendarModel
                                courseCalendarModel.attendances?.forEach { dto ->
                                    courseItems?.add(CourseTimeTableViewModel(
                                        DateTime(dto.time_slot * 1000L).toString("HH:mm"), dto.id, dto.subject_id, dto.isIs_cancelable, dto.isIs_modifiable,
                                        dto.time_slot, dto.state))
                                }
                            }
                        }
                        adapter?.notifyDataSetChanged()
                        updateEmptyTips()
                    } else {
                        //拉取该月课程数据后刷新列表
                        mPresenter?.loadMonthData(item.year, item.month) {
                            // Reads item.extra only when the load finishes, so any model the
                            // calendar attached to this item during the load is used.
                            courseItems?.clear()
                            when (val courseItem = item.extra) {
                                null -> {
                                }
                                else -> {
                                    val courseCalendarModel = courseItem as CourseCalendarModel
                                    courseCalendarModel.attendances?.forEach { dto ->
                                        courseItems?.add(CourseTimeTableViewModel(
                                            DateTime(dto.time_slot * 1000L).toString("HH:mm"), dto.id, dto.subject_id, dto.isIs_cancelable, dto.isIs_modifiable,
                                            dto.time_slot, dto.state))
                                    }
                                }
                            }
                            adapter?.notifyDataSetChanged()
                            updateEmptyTips()
                        }
                    }
                    // 切换月份时刷新其他月份的数据
                    when (updateLayout) {
                        false -> {
                            //do nothing
                        }
                        else -> {
                            // Taken after the change, so it already points at the newly shown
                            // month.
                            val monthTime = contentBinding().calendarView.monthStartTime
                            when (goPrevious) {
                                true -> {
                                    // Going back from March, for example, requests February; going
                                    // forward requests April. Year rollover comes from minusMonths
                                    // and plusMonths, so January back gives December of the
                                    // previous year.
                                    mPresenter?.loadMonthData(monthTime.minusMonths(1).year,
                                        monthTime.minusMonths(1).monthOfYear)
                                }
                                false -> {
                                    //加载下个月课程数据
                                    mPresenter?.loadMonthData(monthTime.plusMonths(1).year,
                                        monthTime.plusMonths(1).monthOfYear)
                                }
                            }
                        }
                    }
                }
            })
            // Starts the first data load; later reloads come from selection, resume and presenter
            // callbacks.
            mPresenter?.loadRecentMonths()
        }
        // Runs for every role, after the visibility setup above, so a community user's hidden bar
        // overrides the FORMAL setting.
        KeyValueStore.get<UserType>("USER_TYPE")?.run {
            this as UserType
            isCommunityUser = is_community_user
            if (isCommunityUser) contentBinding().llBottom.visibility = View.GONE
            if (isCommunityUser) contentBinding().recyclerList.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Reads the role from the intent before initListener, defaulting to VISITOR when the extra is
     * missing.
     */
    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()
        ReportHelper.reportClick(1000)
        val stringUserType: String? = intent?.getStringExtra("userType")
        // The extra key matches the one written in start.
        userType = stringUserType ?: UserType.VISITOR
        initListener()
    }

    private fun initListener() {
        contentBinding().llBottom.setClickListener {
            ReportHelper.reportExposure(1000)
            // Divides millis by 1000 to pass the selected day in seconds, the same unit as
            // time_slot, which is multiplied by 1000 when building the list.
            BookingCourseActivity.startForSlot(this, contentBinding().calendarView.selectedDayTime.millis / 1000)
        }
    }

    override fun onCreateTitleMenuView(): View? {
        // Returning null leaves the title bar without a menu view for these roles.
        if (userType == UserType.VISITOR || userType == UserType.CLUE) return null
        ticketNumView = TextView(this)
        ticketNumView?.text = "0"
        ticketNumView?.apply {
            setTextColor(Color.parseColor("#585858"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            gravity = Gravity.CENTER
            val textViewHeight = ResourceUtils.getDimension(R.dimen.dp_40)
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, textViewHeight.toInt())
            // Width grows with height by the factor 375/129; a height of 40 px gives a minimum
            // width of 116 px.
            minWidth = (textViewHeight / 129f * 375f).toInt()
            layoutParams.setMargins(0, 0, ResourceUtils.getDimension(R.dimen.dp_4).toInt(), 0)
            // The params are created as ConstraintLayout params, so they fit a ConstraintLayout
            // parent.
            ticketNumView?.layoutParams = layoutParams
            // The large left padding and small top padding shift the number within the background
            // drawable.
            setPadding(ResourceUtils.getDimension(R.dimen.dp_57).toInt(), ResourceUtils.getDimension(R.dimen.dp_7).toInt(),
                ResourceUtils.getDimension(R.dimen.dp_15).toInt(), 0)
            background = ResourceUtils.getDrawable(R.drawable.selector_bg_my_ticket)
            setClickListener {
                ReportHelper.reportExposure(1001)
                jumpActivity(this@CourseTimetableActivity, MyVoucherActivity::class.java)
            }
        }
        return ticketNumView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The calendar view gets its own teardown call before the adapter and list are dropped.
        contentBinding().calendarView?.onDestroy()
        adapter = null
        courseItems = null
    }

    override fun onPostResume() {
        super.onPostResume()
        // The first resume follows initData, which already loads data, so only later resumes
        // reload.
        if (firstResume) {
            firstResume = false
        } else {
            if (userType == UserType.VISITOR || userType == UserType.CLUE) {

            } else {
                // Reloads the shown month so changes made elsewhere, such as a booking or
                // cancellation, appear when the screen returns.
                loadMonthCourses()
            }
        }
        if (userType == UserType.VISITOR || userType == UserType.CLUE) {
        } else {
            // The ticket count is reloaded on every resume, including the first, for roles that
            // have the counter.
            mPresenter?.loadTicketNum()
        }
    }

    /**
     * 刷新当月课程数据
     */
    override fun refreshPageData() {
        // Called by the presenter; rebuilds the list for the selected day of the current month.
        loadMonthCourses()
    }

    /**
     * 刷新今天的数据
     */
    override fun resetTodayData(calendarModel: CourseCalendarModel) {
        // Replaces the list with the given day's attendances; an empty attendance list leaves the
        // empty view showing.
        courseItems?.clear()
        when (calendarModel) {
            null -> {
            }
            else -> {
                calendarModel.attendances?.forEach {
                    courseItems?.add(CourseTimeTableViewModel(
                        DateTime(it.time_slot * 1000L).toString("HH:mm"), it.id, it.subject_id, it.isIs_cancelable, it.isIs_modifiable,
                        it.time_slot, it.state))
                }
            }
        }

        adapter?.notifyDataSetChanged()
        updateEmptyTips()
    }

    override fun updateCalendarData(year: Int, month: Int) {
        // Redraws one month in the calendar after the presenter has new data for it.
        contentBinding().calendarView.refreshMonth(year, month)
    }

    override fun generatePresenter(): CalendarPresenter = CalendarPresenter()

    companion object {

        /**
         * @param userType 用户类型
         */
        fun start(userType: String, context: Context) {
            // Carries the role under the key that initDialogContentView reads.
            val createBundleHelper = Bundle()
            createBundleHelper.putString("userType", userType)
            ActivityNavigator.startActivity(context, CourseTimetableActivity::class.java, createBundleHelper)
        }
    }
}
