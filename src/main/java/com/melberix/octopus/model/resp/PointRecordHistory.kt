/*
 * One history entry tying attendance, point and point record ids together; no field is nullable.
 */
package com.melberix.octopus.model.resp

data class PointRecordHistory(
    val attendance_id: Long,
    val created_at: Long,
    val point_alias_name: String,
    val point_id: Long,
    val point_name: String,
    val point_record_id: Long
)
