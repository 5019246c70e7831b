package com.melberix.octopus.model.resp

/**
 * A medal task type on the history ranking page.
 */
data class MedalHistoryTypes(
    val name: String = "",
    val task_type: String = ""
)
