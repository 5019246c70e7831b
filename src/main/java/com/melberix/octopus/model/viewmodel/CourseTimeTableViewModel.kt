/*
 * One timetable row: display time, ids, slot, status, and whether it can be cancelled or modified.
 */
package com.melberix.octopus.model.viewmodel

data class CourseTimeTableViewModel(
        var timeStr: String,
        var id: Long,
        var subject_id: Long,
        var is_cancelable: Boolean,
        var is_modifiable: Boolean,
        var time_slot: Long,
        var status: Int
)
