package com.melberix.octopus.model.request

/**
 * Body of POST homeworks: the work of one after-class homework, submitted by the user or saved
 * automatically.
 */
data class AfterClassWorkCommitRequest(
    var ide_type: String,
    var stand_id: Long,
    var homework_id: Long,
    var is_submit_by_user: Boolean,
    var point_id: Int,
    var subject_id: Int
)
