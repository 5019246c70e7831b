package com.melberix.widget.recyclerview.calendar

/**
 * @description 日历数据
 * @parms [year] 年
 * [month] 月
 * [day] 日
 * [dayTips] 提示
 * [isCurrentMonth] true 属于这个月
 * false 属于上个月或者下个月
 * [currentType] 状态
 */
data class CalendarItemModel(
  val year: Int,
  val month: Int,
  val day: Int,
  val dayTips: String,
  var isCurrentMonth: Boolean,
  var currentType: Int,
  var interceptorType: Int = 0,
  var isSelect: Boolean = false,
  var extra: Any? = null
)
