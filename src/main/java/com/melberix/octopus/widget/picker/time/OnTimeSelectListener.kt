package com.melberix.octopus.widget.picker.time

import android.view.View
import java.util.Date

/**
 * Receives the date on the wheels when TimePickerView.returnData() is called.
 */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
