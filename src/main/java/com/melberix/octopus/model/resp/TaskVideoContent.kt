/*
 * Immutable data holder for a task video entry with five required strings.
 */
package com.melberix.octopus.model.resp

data class TaskVideoContent(
    val title: String,
    val value: String,
    val pre_file: String,
    val task_card: String,
    val name: String
)
