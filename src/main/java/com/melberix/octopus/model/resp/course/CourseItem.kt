/*
 * Models one course entry from the server, with nearly all fields nullable, and checks whether its
 * time slot lies in the current week by server-corrected time in the device's default zone.
 */
package com.melberix.octopus.model.resp.course

import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.utils.TimeSync
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class CourseItem(
    val attendance_id: Long?,
    val card_id: Long?,
    val cover_url: String?,
    val id: Long?,
    val ide_type: String?,
    val is_commented: Boolean?,
    val is_taken: Boolean?,
    val medals: List<CourseMedal>?,
    val point: Point?,
    var reward_remain_time: Long?,
    val show_class_invitation: Boolean?,
    val state: String?,
    val subject_id: Long?,
    val subject_name: String?,
    val time_slot: Long?,
    val track_id: Long?,
    val track_name: String?,
    val tag_name: String?,
    var isLocked: Boolean = false
) {

    /**
     * Gives 0 when reward_remain_time is null.
     */
    val rewardRemainTime: Long
        get() = reward_remain_time ?: 0L

    fun isCurrentWeek(): Boolean {
        val currentTime = DateTime(TimeSync.getCurrentCorrectedMillis(), DateTimeZone.getDefault())
        // time_slot is given in seconds
        val courseTime = DateTime((time_slot ?: 0L) * 1000L, DateTimeZone.getDefault())
        // Week number and week-based year must both match, so 30 December may share week 1 with
        // early January.
        val isCurrentWeek = currentTime.weekOfWeekyear().get() == courseTime.weekOfWeekyear().get()
        val isCurrentYear = currentTime.weekyear().get() == courseTime.weekyear().get()
        return isCurrentWeek && isCurrentYear
    }
}
