/*
 * Groups one point's details from a response; every field is nullable, so any part may be missing.
 */
package com.melberix.octopus.model.resp

data class PointDetails(
    val attendance: Attendance?,
    val cover_url: String?,
    val medals: List<PointRecordMedal>?,
    val point: Point?,
    val tasks: List<Task>?,
    val trainer_treasure: TrainerTreasure?,
    val work: PointDetailsWork?,
    val state: String?,
    val description: String?
)
