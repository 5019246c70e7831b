package com.melberix.octopus.model.request

/**
 * Body of POST client/v3/tasks, marking a medal task of a point done, e.g. ("PDF", "BEFORE_CLASS")
 * or ("VIDEO", "AFTER_CLASS").
 */
data class CompleteClassTaskRequest(
    val point_id: Long,
    val content_type: String,
    val task_type: String
)
