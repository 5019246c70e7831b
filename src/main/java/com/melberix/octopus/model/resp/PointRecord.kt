/*
 * Holds one record for a point: taken flag, medals and remaining reward time; only the id and
 * those two are non-null.
 */
package com.melberix.octopus.model.resp

data class PointRecord(
        val cover_url: String?,
        val id: Long,
        val is_taken: Boolean,
        val is_commented: Boolean?,
        val medals: List<PointRecordMedal>?,
        val point: Point?,
        val reward_remain_time: Long
)
