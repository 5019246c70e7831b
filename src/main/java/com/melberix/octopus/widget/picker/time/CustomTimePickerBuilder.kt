package com.melberix.octopus.widget.picker.time

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

typealias TimePickerView = com.bigkoo.pickerview.view.TimePickerView

/**
 * Date picker builder over Android-PickerView's TimePickerBuilder, with a text font on top.
 */
class CustomTimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val builder = TimePickerBuilder(context, listener)
    private var textFont: Typeface? = null

    fun setDecorView(decorView: ViewGroup) = apply { builder.setDecorView(decorView) }
    fun setOutSideColor(color: Int) = apply { builder.setOutSideColor(color) }
    fun setOutSideCancelable(cancelable: Boolean) = apply { builder.setOutSideCancelable(cancelable) }
    fun setDate(date: Calendar) = apply { builder.setDate(date) }
    fun setRangDate(start: Calendar, end: Calendar) = apply { builder.setRangDate(start, end) }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { builder.setLineSpacingMultiplier(multiplier) }
    fun setItemVisibleCount(count: Int) = apply { builder.setItemVisibleCount(count) }
    fun setDividerColor(color: Int) = apply { builder.setDividerColor(color) }
    fun setTextFont(font: Typeface) = apply { textFont = font }
    fun setTextColorCenter(color: Int) = apply { builder.setTextColorCenter(color) }
    fun setTextColorOut(color: Int) = apply { builder.setTextColorOut(color) }
    fun setLayoutRes(res: Int, customLayout: (View) -> Unit) = apply { builder.setLayoutRes(res) { customLayout(it) } }
    fun build(): TimePickerView = builder.build()
}
