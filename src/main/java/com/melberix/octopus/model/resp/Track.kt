package com.melberix.octopus.model.resp

import com.google.gson.annotations.SerializedName

/**
 * A course track (course packet). Equality is by value, which the track list uses to mark the
 * selected entry.
 */
data class Track(
    val id: Long = 0L,
    val name: String = "",
    @SerializedName("handover_id")
    val handoverId: Long = 0L
)
