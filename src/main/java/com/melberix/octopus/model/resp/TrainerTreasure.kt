package com.melberix.octopus.model.resp

/**
 * Trainer treasure box of a point; an id of 0 means there is none.
 */
data class TrainerTreasure(
    val id: Int = 0,
    val jump_url: String? = null
)
