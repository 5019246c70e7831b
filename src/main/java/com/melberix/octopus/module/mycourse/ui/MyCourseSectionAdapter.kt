/*
 * Shows a vertical list of course sections, each holding a horizontally scrolling row of courses
 * that is backed by its own MyCourseAdapter, kept in courseAdapters by section id. replaceData
 * builds those row adapters so that convert can attach them when rows are bound. refreshCourses
 * instead pushes updated items into the existing adapters. Both paths restart a one-second
 * countdown that lowers the remaining reward time on matching courses and redraws their rows, and
 * the owning lifecycle's destroy event stops it.
 */
package com.melberix.octopus.module.mycourse.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.RxSchedulers
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.model.resp.course.CourseItem
import com.melberix.octopus.model.resp.course.CourseSection
import com.melberix.octopus.utils.DensityUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class MyCourseSectionAdapter(
    data: MutableList<CourseSection>,
    private val onItemClick: (courseItem: CourseItem) -> Unit
) :
    BaseQuickAdapter<CourseSection, BaseViewHolder>(R.layout.layout_my_course_section, data),
    LifecycleObserver {

    /**
     * Row adapters keyed by sectionId and filled only in replaceData; a section whose id is absent
     * here is bound with no adapter, and sections sharing an id end up sharing the last adapter
     * created for that id.
     */
    private val courseAdapters = mutableMapOf<String, MyCourseAdapter>()

    /**
     * At most one interval is held; a previous one is disposed before a new one is stored.
     */
    private var countDownDisposable: Disposable? = null

    /**
     * Start-edge offset used when a row is scrolled to its current-week course.
     */
    private val edgeSpacingPx = DensityUtils.dpToPx(24f).toInt()

    // Ticks once a second for every course that still has a reward countdown running
    private fun startCountDown(list: List<CourseSection>) {
        // Disposing first keeps two intervals from lowering the same items twice per second.
        cancelCountDown()
        // The ids are captured once, so this set stays fixed for the life of this interval and is
        // rebuilt only on the next replaceData or refreshCourses.
        val countDownIds = list.flatMap { section ->
            section.items.filter { it.rewardRemainTime > 0 }.map { it.id }
        }
        // With no running countdown, no interval is started and countDownDisposable stays null.
        if (countDownIds.isEmpty()) return
        countDownDisposable =
            Observable.interval(1, TimeUnit.SECONDS).compose(RxSchedulers.ioToMainTransformer())
                .subscribe { tickCountDown(list, countDownIds, this@MyCourseSectionAdapter, it)
                }
    }

    /**
     * Each tick lowers reward_remain_time by one on every item whose id was captured, then pushes
     * that item into any row that shows it. Example: a value of 5 becomes 4, then 3 on the
     * following ticks. A null time stays null because of the safe call.
     */
    private fun tickCountDown(
        courseData: List<CourseSection>,
        countDownIds: List<Any?>,
        adapter: MyCourseSectionAdapter,
        l1: Long
    ) {
        courseData.forEach { section ->
            section.items.forEach { courseItem: CourseItem ->
                if (countDownIds.contains(courseItem.id)) {
                    courseItem.reward_remain_time = courseItem.reward_remain_time?.minus(1)
                    adapter.updateCourseRows(courseItem)
                }
            }
        }
    }

    /**
     * Looks up the tapped course in the row adapter's own data; a tap on a locked course is
     * ignored.
     */
    private fun onSectionItemClick(
        section: CourseSection,
        adapter: MyCourseSectionAdapter,
        sectionAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i1: Int
    ) {
        val courseItem = sectionAdapter.data[i1] as CourseItem
        if (!courseItem.isLocked) {
            adapter.onItemClick(courseItem)
        }
    }

    private fun cancelCountDown() {
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    /**
     * A new horizontal layout manager is made on each bind. The row adapter is taken from
     * courseAdapters rather than created here, so binding relies on replaceData having run for
     * this section id.
     */
    override fun convert(helper: BaseViewHolder, item: CourseSection) {
        helper.getView<TextView>(R.id.tv_section_title).text = item.sectionTitle

        val horizontalLayoutManager = HorizontalLayoutManager()

        helper.getView<RecyclerView>(R.id.rv_courses).apply {
            setHasFixedSize(true)
            layoutManager = horizontalLayoutManager
            itemAnimator = null
            adapter = courseAdapters[item.sectionId]
        }.apply {
            // Only the first current-week course is used. Its index in section.items matches the
            // row adapter's list because that list was copied from the same items. With no such
            // course, the fresh layout manager starts at the first course.
            val currentWeekItem = item.items.firstOrNull { it.isCurrentWeek() }
            currentWeekItem?.let {
                val currentIndex = item.items.indexOf(it)
                horizontalLayoutManager.scrollToPositionWithOffset(
                    currentIndex,
                    edgeSpacingPx
                )
            }
        }
    }

    /**
     * Horizontal row layout that reports no vertical scrolling.
     */
    inner class HorizontalLayoutManager :
        LinearLayoutManager(context, HORIZONTAL, false) {

        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * Updates courses in place: each item replaces the row with the same id in every existing
     * adapter, without rebuilding adapters or section rows. Items with no matching row are
     * skipped.
     */
    fun refreshCourses(records: List<CourseSection>) {
        records.forEach { section ->
            section.items.forEach { courseItem: CourseItem ->
                updateCourseRows(courseItem)
            }
        }
        startCountDown(records.toList())
    }

    // Each section's row of this course, found by its id, not by its index in another section
    private fun updateCourseRows(courseItem: CourseItem) {
        courseAdapters.values.forEach { courseAdapter ->
            val row = courseAdapter.data.indexOfFirst { pointRecord -> pointRecord.id == courseItem.id }
            // A course absent from this row gives -1, and the row is left unchanged.
            if (row >= 0) {
                courseAdapter.setData(row, courseItem)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelCountDown()
    }

    /**
     * Rebuilds every row adapter after the base list is replaced. Each adapter gets its own copy
     * of the list holding the same item objects, so ticks that change an item are seen through
     * both.
     */
    override fun replaceData(data: Collection<CourseSection>) {
        super.replaceData(data)
        courseAdapters.clear()
        data.forEach { section ->
            val sectionId = section.sectionId
            courseAdapters[sectionId] = MyCourseAdapter(section.items.toMutableList()).apply {
                setOnItemClickListener { adapter, view, i1 ->
                    onSectionItemClick(section, this@MyCourseSectionAdapter, adapter, view, i1)
                }
            }
        }
        // The countdown restarts against the new sections, dropping any ids from the previous
        // data.
        startCountDown(data.toList())
    }
}
