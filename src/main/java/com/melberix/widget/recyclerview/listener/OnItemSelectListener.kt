package com.melberix.widget.recyclerview.listener

import com.melberix.widget.recyclerview.calendar.CalendarItemModel

/**
 * A day of the calendar was selected; the flags say whether the data and the layout need
 * refreshing and whether the selection moved back in time.
 */
interface OnItemSelectListener {
    fun onItemSelected(item: CalendarItemModel, needUpdateData: Boolean, updateLayout: Boolean, goPrevious: Boolean)
}
