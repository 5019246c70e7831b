/*
 * Response model for one course medal: its lock and reward flags and its ids.
 */
package com.melberix.octopus.model.resp.course

data class CourseMedal(
    val is_locked: Boolean,
    val is_rewarded: Boolean,
    val point_id: Int,
    val subject_id: Int,
    val task_type: String
)
