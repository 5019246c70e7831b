package com.melberix.octopus.module.mycourse.ui

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.melberix.octopus.R

/**
 * 课程状态配置表
 * Key 对应后端返回的 state 字段
 * Value 包含对应的文本资源ID、文本颜色、描边颜色、填充颜色
 */
enum class CourseStateConfig(
    val key: String,
    @StringRes val textRes: Int,
    @ColorRes val textColor: Int,
    @ColorRes val strokeColor: Int,
    @ColorRes val solidColor: Int
) {
    /**
     * 上课中
     * Text: white, Stroke: blue1 (#FF4AA4EA), Solid: blue2 (#FF57B6FF)
     */
    HAVING_CLASS(
        "HAVING_CLASS",
        R.string.str_calendar_list_classing,
        R.color.white,
        R.color.color_ff4aa4ea,
        R.color.color_ff57b6ff
    ),

    /**
     * 考勤中
     * Text: white, Stroke: green1 (#FF70C064), Solid: green2 (#FF7DD547)
     */
    DURING_IN_ATTENDANCE(
        "DURING_IN_ATTENDANCE",
        R.string.course_during_in_attendance,
        R.color.white,
        R.color.color_ff70c064,
        R.color.color_ff7dd547
    ),

    /**
     * 待上课
     * Text: white, Stroke: green1 (#FF70C064), Solid: green2 (#FF7DD547)
     */
    UPCOMING_CLASS(
        "UPCOMING_CLASS",
        R.string.str_calendar_list_pre_classing,
        R.color.white,
        R.color.color_ff70c064,
        R.color.color_ff7dd547
    ),

    /**
     * 待开课
     * Text: white, Stroke: green1 (#FF70C064), Solid: green2 (#FF7DD547)
     */
    WAITING_CLASS(
        "WAITING_CLASS",
        R.string.course_waitting,
        R.color.white,
        R.color.color_ff70c064,
        R.color.color_ff7dd547
    ),

    /**
     * 缺课
     * Text: white, Stroke: red1 (#FFF24949), Solid: red2 (#FFF37070)
     */
    ABSENT_CLASS(
        "ABSENT_CLASS",
        R.string.course_missed,
        R.color.white,
        R.color.color_fff24949,
        R.color.color_fff37070
    ),

    /**
     * 已结课
     * Text: grey2 (#FF858585), Stroke: grey3 (#FFE0E0E0), Solid: grey4 (#FFEEEEEE)
     */
    FINISH_CLASS(
        "FINISH_CLASS",
        R.string.course_finished,
        R.color.color_ff858585,
        R.color.color_ffe0e0e0,
        R.color.color_ffeeeeee
    ),

    /**
     * 课程调动（补课/调课）
     * Text: white, Stroke: orange1 (#FFF2A449), Solid: orange2 (#FFFFA800)
     */
    ABSENT_TAKEN_CLASS(
        "SCHEDULE_CHANGE",
        R.string.course_changed,
        R.color.white,
        R.color.color_fff2a449,
        R.color.color_ffffa800
    );

    companion object {
        /**
         * Matches the backend state string against key, not the enum name, so ABSENT_TAKEN_CLASS
         * is found by "SCHEDULE_CHANGE". The match is exact and case-sensitive. Any other string,
         * including an empty one, yields null.
         */
        fun fromKey(key: String): CourseStateConfig? {
            // entries keeps declaration order, so keys must stay unique. A duplicate key would
            // always resolve to the earlier entry.
            return entries.find { it.key == key }
        }
    }
}
