package com.melberix.widget.recyclerview.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.widget.recyclerview.adapter.CalendarAdapter
import com.melberix.widget.recyclerview.listener.OnDataLoadListener
import com.melberix.widget.recyclerview.listener.OnDateClickListener
import com.melberix.widget.recyclerview.listener.OnItemSelectListener
import com.melberix.widget.recyclerview.listener.OnShowTipsListener
import org.joda.time.DateTime

/**
 * Month calendar of the timetable: a header with the month and arrows, and one month grid
 * (CalendarAdapter). Holds the months from a year back to a year ahead; the day models carry the
 * course data the presenter binds to them.
 */
class CourseCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val today = DateTime.now().withTimeAtStartOfDay()
    private val months: List<CalendarModel> = (-12..12).map { buildMonth(today.withDayOfMonth(1).plusMonths(it)) }
    private var shownIndex = 12
    private val tvMonth = TextView(context)
    private val ivPrevious = TextView(context)
    private val ivNext = TextView(context)
    private val monthList = RecyclerView(context)

    private var tipsListener: OnShowTipsListener? = null
    private var dataLoadListener: OnDataLoadListener? = null
    private var itemSelectListener: OnItemSelectListener? = null

    /** First day of the month on screen, at midnight. */
    val monthStartTime: DateTime
        get() = DateTime(months[shownIndex].year, months[shownIndex].month, 1, 0, 0, 0)

    /** The selected day at midnight; today when no day is selected. */
    val selectedDayTime: DateTime
        get() = months.flatMap { it.dates }.firstOrNull { it.isSelect }
            ?.let { DateTime(it.year, it.month, it.day, 0, 0, 0) } ?: today

    init {
        orientation = VERTICAL
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER }
        ivPrevious.text = "<"
        ivNext.text = ">"
        listOf(ivPrevious, tvMonth, ivNext).forEach {
            it.setPadding(24, 12, 24, 12)
            header.addView(it)
        }
        addView(header)
        monthList.layoutManager = LinearLayoutManager(context)
        addView(monthList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ivPrevious.setOnClickListener { showMonth(shownIndex - 1, true) }
        ivNext.setOnClickListener { showMonth(shownIndex + 1, false) }
        months[shownIndex].dates.first { it.isCurrentMonth && it.day == today.dayOfMonth }.isSelect = true
        bindShownMonth()
    }

    fun findMonth(year: Int, month: Int): CalendarModel? = months.firstOrNull { it.year == year && it.month == month }

    /** Redraws the month if it is on screen, after its data was bound. */
    fun refreshMonth(year: Int, month: Int) {
        if (months[shownIndex].year == year && months[shownIndex].month == month) {
            monthList.adapter?.notifyDataSetChanged()
            dataLoadListener?.onDataLoaded()
        }
    }

    fun setTipsListener(listener: OnShowTipsListener?) {
        tipsListener = listener
    }

    fun setDataLoadListener(listener: OnDataLoadListener?) {
        dataLoadListener = listener
    }

    fun setItemSelectListener(listener: OnItemSelectListener?) {
        itemSelectListener = listener
    }

    fun onDestroy() {
        tipsListener = null
        dataLoadListener = null
        itemSelectListener = null
    }

    /** Moves to another month and selects its first day, or today in today's month. */
    private fun showMonth(index: Int, goPrevious: Boolean) {
        if (index !in months.indices) return
        shownIndex = index
        val model = months[index]
        val day = model.dates.firstOrNull { it.isCurrentMonth && it.year == today.year && it.month == today.monthOfYear && it.day == today.dayOfMonth }
            ?: model.dates.first { it.isCurrentMonth }
        select(day)
        bindShownMonth()
        itemSelectListener?.onItemSelected(day, model.isBindData, true, goPrevious)
    }

    private fun select(item: CalendarItemModel) {
        months.forEach { month -> month.dates.forEach { it.isSelect = it === item } }
    }

    private fun bindShownMonth() {
        val model = months[shownIndex]
        tvMonth.text = "${model.year}-${model.month}"
        ivPrevious.visibility = if (shownIndex > 0) View.VISIBLE else View.INVISIBLE
        ivNext.visibility = if (shownIndex < months.size - 1) View.VISIBLE else View.INVISIBLE
        monthList.adapter = CalendarAdapter(context, listOf(model)).apply {
            setListener(object : OnDateClickListener {
                override fun onDateClick(position: Int, item: CalendarItemModel) {
                    if (!item.isCurrentMonth) return
                    select(item)
                    itemSelectListener?.onItemSelected(item, model.isBindData, false, false)
                }
            })
        }
    }

    /** Six weeks from the Sunday on or before the 1st; days of the month before are past, today or later. */
    private fun buildMonth(first: DateTime): CalendarModel {
        val start = first.minusDays(first.dayOfWeek % 7)
        val dates = (0 until 42).map {
            val day = start.plusDays(it)
            val currentType = when {
                day.isBefore(today) -> 1
                day.isEqual(today) -> 2
                else -> 3
            }
            CalendarItemModel(day.year, day.monthOfYear, day.dayOfMonth, day.dayOfMonth.toString(),
                day.monthOfYear == first.monthOfYear, currentType)
        }
        return CalendarModel(first.year, first.monthOfYear, dates)
    }
}
