/*
 * Pairs an optional task list with an optional trainer treasure, both null when omitted at
 * construction.
 */
package com.melberix.octopus.model.resp

data class CardInfoMore(
    val tasks: List<Task>? = null,
    val trainer_treasure: TrainerTreasure? = null
)
