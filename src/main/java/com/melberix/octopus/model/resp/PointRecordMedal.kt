/*
 * One medal for a point, subject and task type, flagged once it is rewarded.
 */
package com.melberix.octopus.model.resp

data class PointRecordMedal(
    val is_rewarded: Boolean,
    val point_id: Long,
    val subject_id: Long,
    val task_type: String
)
