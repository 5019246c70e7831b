/*
 * Holds what parseMedalParams reads from an intent; pointId is -1 when absent.
 */
package com.melberix.octopus.feature.medal.helper

import com.melberix.octopus.model.resp.Task

data class MedalParams(
    val task: Task?,
    val courseName: String?,
    val pointId: Long
)
