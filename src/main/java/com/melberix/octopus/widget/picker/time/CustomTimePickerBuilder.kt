package com.melberix.octopus.widget.picker.time

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.util.Calendar

/**
 * Options of a year/month/day picker embedded in decorView; build() creates it there.
 * Wheel styling (spacing, visible count, font, divider and text colours) is kept for the wheels
 * that support it; the platform wheels used here draw with their own style.
 */
class CustomTimePickerBuilder(internal val context: Context?, internal val listener: OnTimeSelectListener) {
    internal var decorView: ViewGroup? = null
    internal var outSideColor = 0
    internal var outSideCancelable = true
    internal var date: Calendar? = null
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var layoutRes = 0
    internal var customListener: ((View) -> Unit)? = null
    internal var lineSpacingMultiplier = 1.6f
    internal var itemVisibleCount = 7
    internal var typeface: Typeface? = null
    internal var dividerColor = 0
    internal var textColorCenter = 0
    internal var textColorOut = 0

    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }
    fun setOutSideColor(color: Int) = apply { outSideColor = color }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacingMultiplier = multiplier }
    fun setItemVisibleCount(count: Int) = apply { itemVisibleCount = count }
    fun setTextFont(typeface: Typeface?) = apply { this.typeface = typeface }
    fun setDividerColor(color: Int) = apply { dividerColor = color }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setTextColorOut(color: Int) = apply { textColorOut = color }

    /** The layout holds the wheels (in its R.id.timepicker group, else its root) and any buttons. */
    fun setLayoutRes(@LayoutRes res: Int, customListener: (View) -> Unit) = apply {
        layoutRes = res
        this.customListener = customListener
    }

    fun build() = TimePickerView(this)
}
