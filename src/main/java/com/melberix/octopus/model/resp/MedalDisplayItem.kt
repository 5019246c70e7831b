/*
 * completed_amount defaults to 0 and medal defaults to a new Medal(), though null may still be
 * passed.
 */
package com.melberix.octopus.model.resp

data class MedalDisplayItem(
    val completed_amount: Int = 0,
    val medal: Medal? = Medal()
)
