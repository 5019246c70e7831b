/*
 * Maps a course tag string to its label colors; the display text itself is the key, and the
 * adapter shows that same string.
 */
package com.melberix.octopus.module.mycourse.ui

import androidx.annotation.ColorRes

import com.melberix.octopus.R

/**
 * 课程标签配置表
 * textColor 对应标签的文本颜色
 * solidColor 对应标签的填充背景颜色
 */
enum class CourseTag(
    val key: String,
    @ColorRes val textColor: Int,
    @ColorRes val solidColor: Int
) {
    ///补课
    MAKE_UP("补课", R.color.color_ffdc1b1b, R.color.color_ffffe9e9),

    //调课
    RESCHEDULE("调课", R.color.color_ffff7a00, R.color.color_ffffe7d6);

    companion object {
        /**
         * Returns null for a null key, or for any string that does not exactly equal an entry's
         * key.
         */
        fun fromKey(key: String?): CourseTag? {
            return entries.find { it.key == key }
        }
    }
}
