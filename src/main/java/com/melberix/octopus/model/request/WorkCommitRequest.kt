/*
 * Holds ide_type, work_id, point_id and attendance_id values, all non-null and reassignable after
 * construction.
 */
package com.melberix.octopus.model.request

data class WorkCommitRequest(
    var ide_type: String,
    var work_id: Long,
    var point_id: Int,
    var attendance_id: String
)
