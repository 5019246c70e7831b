/*
 * Screen that lists course tracks across the top and the selected track's course sections below.
 * Picking a track sends an analytics event, marks the track in the track list and asks
 * CoursePresenter to load its courses. The presenter answers through updateTracks, updateCourses,
 * showNoCourse and getTicketNumSuccess. A ticket count in the title bar opens the voucher screen
 * and is reloaded on each resume. The section adapter observes this lifecycle so that its
 * countdown stops on destroy.
 */
package com.melberix.octopus.module.mycourse.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.feature.course.presenter.CoursePresenter
import com.melberix.octopus.databinding.ActivityMyCourseBinding
import com.melberix.octopus.model.resp.Track
import com.melberix.octopus.model.resp.course.CourseSection
import com.melberix.octopus.module.classhistory.ui.TracksListAdapter
import com.melberix.octopus.module.voucher.ui.MyVoucherActivity
import com.melberix.octopus.ui.CommonDialogMVPActivity
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class MyCoursesActivity : CommonDialogMVPActivity<ActivityMyCourseBinding, CoursePresenter>(), CoursePresenter.CourseView {

    /**
     * A tap on a different track smooth-scrolls it to the centre. Any non-null track is then
     * selected, so tapping the current track again reloads its courses.
     */
    private val tracksAdapterLazy by lazy {
        TracksListAdapter(arrayListOf()).apply {
            setOnItemClickListener { adapter, view, position ->
                val selectedTrack = getItem(position)
                if (selectedTrack != this@MyCoursesActivity.selectedTrack) {
                    // 让该条目居中
                    contentBinding().pointRecordTracksList.apply {
                        val itemViewLeft = view.left
                        val itemViewWidth = view.width

                        val selfRecyclerViewLeft = left
                        val selfRecyclerViewWidth = width

                        // Distance from the item's centre to the list's centre. Example: item left
                        // 300, width 100, list left 0, width 400 gives 300 - 0 - 200 + 50 = 150,
                        // which moves the item's centre from 350 to 200.
                        val dx = (itemViewLeft - selfRecyclerViewLeft - selfRecyclerViewWidth / 2) + itemViewWidth / 2
                        smoothScrollBy(dx, 0)
                    }
                }
                if (selectedTrack != null) {
                    selectTrack(selectedTrack)
                }
            }
        }
    }

    /**
     * Only unlocked courses reach this callback. It logs the selected track id and the course's
     * point id, then opens the course detail; a missing course id falls back to 0.
     */
    private val sectionAdapterLazy by lazy {
        MyCourseSectionAdapter(arrayListOf()) { pointRecord ->

            ClickEventTracker.trackClick(
                eventName = AnalyticsKeys.courseClickEvent(),
                params = *arrayOf(
                    AnalyticsKeys.trackIdKey() to (selectedTrack?.id?.toString() ?: ""),
                    AnalyticsKeys.pointIdKey() to "${pointRecord.point?.id}"
                )
            )
            CourseDetailActivity.start(this, pointRecord.id ?: 0L)
        }.apply {
            // Registering here ties countdown cancellation to this activity's ON_DESTROY event.
            lifecycle.addObserver(this)
        }
    }

    /**
     * First access creates both lazy adapters; tracks go in a horizontal list and sections in a
     * vertical one.
     */
    private fun initRecyclerViews() {
        contentBinding().pointRecordTracksList.apply {
            layoutManager = LinearLayoutManager(this@MyCoursesActivity, RecyclerView.HORIZONTAL, false)
            adapter = tracksAdapterLazy
        }
        contentBinding().pointRecordList.apply {
            layoutManager = LinearLayoutManager(this@MyCoursesActivity)
            adapter = sectionAdapterLazy
        }
    }

    /**
     * Set in onCreateTitleMenuView; while it is still null, a ticket count that arrives is
     * dropped.
     */
    private var ticketNumberView: TextView? = null

    override fun getTitleString(): String {
        return getString(R.string.my_course)
    }

    override fun initData() {
        ReportHelper.reportClick(2000)
        // Only tracks are requested here; courses load once a track is selected.
        mPresenter?.loadTracks()
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_my_course
    }

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
        initRecyclerViews()
    }

    override fun onCreateTitleMenuView(): View? {
        // Builds the ticket badge in the title bar; it shows 0 until getTicketNumSuccess supplies
        // a count.
        ticketNumberView = TextView(this).apply {
            text = "0"
            setTextColor(Color.parseColor("#585858"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            gravity = Gravity.CENTER

            val tvHeight = ResourceUtils.getDimension(R.dimen.dp_40)
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, tvHeight.toInt())
            // Width follows height at 375:129. A height of 129 px gives a minimum width of 375 px,
            // and 86 px gives 250 px.
            minWidth = (tvHeight / 129f * 375).toInt()
            params.setMargins(0, 0, ResourceUtils.getDimension(R.dimen.dp_4).toInt(), 0)
            layoutParams = params
            setPadding(
                ResourceUtils.getDimension(R.dimen.dp_57).toInt(),
                ResourceUtils.getDimension(R.dimen.dp_7).toInt(),
                ResourceUtils.getDimension(R.dimen.dp_15).toInt(), 0
            )
            background = ResourceUtils.getDrawable(R.drawable.selector_bg_my_ticket)

            // Opens the voucher screen; onPostResume reloads the count when the screen is shown
            // again.
            setClickListener {
                ReportHelper.reportExposure(1001)
                jumpActivity(this@MyCoursesActivity, MyVoucherActivity::class.java)
            }
        }
        return ticketNumberView
    }

    override fun getTicketNumSuccess(num: Int) {
        ticketNumberView?.text = num.toString()
    }

    override fun generatePresenter(): CoursePresenter {
        return CoursePresenter()
    }

    override fun refreshPageData() {

    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs on every resume, including the return from the voucher screen.
        mPresenter?.loadTicketCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(sectionAdapterLazy)
    }

    /**
     * Last chosen track. It is sent as the previous value in analytics and is selected again on
     * resume.
     */
    private var selectedTrack: Track? = null

    override fun onResume() {
        super.onResume()

        // Reloads the chosen track's courses each time the screen resumes, passing refresh as
        // false.
        selectedTrack?.run { selectTrack(this, false) }
    }

    override fun selectTrack(track: Track, refresh: Boolean) {
        // The event is sent before selectedTrack is overwritten, so the previous track's handover
        // id is still available.
        ClickEventTracker.trackClick(
            eventName = AnalyticsKeys.selectTrackEvent(),
            params = *arrayOf(
                AnalyticsKeys.previousHandoverKey() to (selectedTrack?.handoverId?.toString() ?: ""),
                AnalyticsKeys.handoverKey() to "${track.handoverId}"
            )
        )
        this.selectedTrack = track
        tracksAdapterLazy.setSelectedItem(track)
        mPresenter?.loadCourses(track.handoverId, refresh)
    }

    override fun updateTracks(tracks: List<Track>) {
        // Receiving tracks always switches to the record group, even when the list is empty.
        contentBinding().noRecordGroup.visibility = View.GONE
        contentBinding().recordGroup.visibility = View.VISIBLE

        tracksAdapterLazy.replaceData(tracks)
    }

    override fun updateCourses(records: List<CourseSection>, refresh: Boolean) {

        // When refresh is true, existing rows and the scroll position are kept, and only items are
        // swapped and the countdown restarted. When it is false, all rows are rebuilt and the list
        // is scrolled.
        if (refresh) {
            sectionAdapterLazy.refreshCourses(records)
        } else {
            sectionAdapterLazy.replaceData(records)

            // 将第一个包含当前第几周的 Course 条目居于第一位置，RecyclerView 滚动到那个位置
            val firstIndexWithCurrentWeek = records.firstOrNull { courseSection -> courseSection.items.any { it.isCurrentWeek() } }.run { records.indexOf(this) }

            if (firstIndexWithCurrentWeek != -1) {
                (contentBinding().pointRecordList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(firstIndexWithCurrentWeek, 0)
            } else {
                contentBinding().pointRecordList.scrollToPosition(0)
            }
        }
    }

    /**
     * Hides the course content and shows the empty-state group; updateTracks reverses this.
     */
    override fun showNoCourse() {
        contentBinding().recordGroup.visibility = View.GONE
        contentBinding().noRecordGroup.visibility = View.VISIBLE
    }


}
