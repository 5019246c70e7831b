package com.melberix.octopus.model.resp

/**
 * One medal task of a point. type is one of AFTER_CLASS, BEFORE_CLASS, AFTER_CLASS_TOB and
 * AFTER_CLASS_HOMEWORK; medal is null when the task has no medal.
 */
data class Task(
    val name: String = "",
    val type: String = "",
    val medal: Medal? = null,
    val is_locked: Boolean = false,
    val is_completed: Boolean = false,
    val is_medal_rewarded: Boolean = false,
    val is_point_taken: Boolean = false,
    val is_commented: Boolean = false,
    val preview_url: String = "",
    val reward_text: String = "",
    val handout_url: String = "",
    val jump_url: String? = null,
    val videos: List<TaskVideo> = emptyList(),
    val reward_remain_time: Long = 0L,
    val subject_id: Long? = null,
    val point_id: Long? = null
)
