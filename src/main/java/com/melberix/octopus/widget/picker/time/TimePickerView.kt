package com.melberix.octopus.widget.picker.time

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.melberix.octopus.R
import java.util.Calendar

/**
 * Year, month and day wheels inside the builder's decorView, limited to the builder's range and
 * starting on its date; returnData() hands the chosen day to the listener.
 */
class TimePickerView(private val builder: CustomTimePickerBuilder) {
    private val start = builder.startDate ?: Calendar.getInstance().apply { add(Calendar.YEAR, -100) }
    private val end = builder.endDate ?: Calendar.getInstance().apply { add(Calendar.YEAR, 100) }
    private val root: ViewGroup
    private val year: NumberPicker
    private val month: NumberPicker
    private val day: NumberPicker

    init {
        val context = builder.context ?: builder.decorView!!.context
        root = if (builder.layoutRes != 0) {
            LayoutInflater.from(context).inflate(builder.layoutRes, builder.decorView, false) as ViewGroup
        } else {
            LinearLayout(context)
        }
        val wheels = root.findViewById<ViewGroup>(R.id.timepicker) ?: root
        year = NumberPicker(context)
        month = NumberPicker(context)
        day = NumberPicker(context)
        listOf(year, month, day).forEach {
            it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.setOnValueChangedListener { _, _, _ -> updateRanges() }
            wheels.addView(it)
        }
        year.minValue = start.get(Calendar.YEAR)
        year.maxValue = end.get(Calendar.YEAR)
        val date = builder.date ?: Calendar.getInstance()
        year.value = date.get(Calendar.YEAR)
        updateRanges()
        month.value = date.get(Calendar.MONTH) + 1
        updateRanges()
        day.value = date.get(Calendar.DAY_OF_MONTH)
        // the outside colour is the library's area around the picker: the picker keeps its own background
        if (builder.layoutRes == 0) root.setBackgroundColor(builder.outSideColor)
        setCancelable(builder.outSideCancelable)
        builder.customListener?.invoke(root)
        // a picker built again for the same container takes the earlier one's place
        root.tag = TAG
        builder.decorView?.findViewWithTag<View>(TAG)?.let { builder.decorView?.removeView(it) }
        builder.decorView?.addView(root)
    }

    /** Keeps month and day inside the range and inside the chosen month. */
    private fun updateRanges() {
        val y = year.value
        month.minValue = if (y == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) + 1 else 1
        month.maxValue = if (y == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) + 1 else 12
        val m = month.value
        val first = Calendar.getInstance().apply { clear(); set(y, m - 1, 1) }
        day.minValue = if (y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1) start.get(Calendar.DAY_OF_MONTH) else 1
        day.maxValue = if (y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1) end.get(Calendar.DAY_OF_MONTH)
        else first.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** When cancelable, a tap on the picker's background removes it. */
    fun setCancelable(cancelable: Boolean) {
        if (cancelable) root.setOnClickListener { dismiss() } else root.setOnClickListener(null)
    }

    fun isShowing(): Boolean = root.parent != null

    fun show(withAnim: Boolean) {
        if (!isShowing()) builder.decorView?.addView(root)
    }

    fun dismiss() {
        builder.decorView?.removeView(root)
    }

    fun returnData() {
        val date = Calendar.getInstance().apply {
            clear()
            set(year.value, month.value - 1, day.value)
        }.time
        builder.listener.onTimeSelect(date, root)
    }

    private companion object {
        const val TAG = "time_picker"
    }
}
