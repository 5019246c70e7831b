package com.melberix.widget.recyclerview.listener

import com.melberix.widget.recyclerview.calendar.CalendarItemModel

/**
 * Tap on a calendar day that carries tips; position is the index within its month grid.
 */
interface OnDateClickListener {
    fun onDateClick(position: Int, item: CalendarItemModel)
}
