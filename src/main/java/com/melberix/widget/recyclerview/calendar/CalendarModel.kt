package com.melberix.widget.recyclerview.calendar

/**
 * @description 月日历数据
 */
data class CalendarModel(
  val year: Int,
  val month: Int,
  val dates: List<CalendarItemModel>,
  var isBindData: Boolean = false
)
