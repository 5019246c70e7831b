/*
 * Class attendance record held in public fields with no accessors. It covers schedule times,
 * track, point, subject, teacher and user ids, IDE type and state. The STATE_ and IDE_TYPE_
 * constants give the string values that state and ide_type are compared against. Both fields are
 * plain Strings, so a value outside these sets matches none of them.
 */
package com.melberix.octopus.model.resp;

/**
 * <p>上课日期、时间</p>
 */
public class Attendance {

    /**
     * State values for the state field. STATE_DURING_IN_ATTENDANCE and STATE_CANCELED are defined
     * here in addition to the five listed in the field's note.
     */
    public static final String STATE_UPCOMING_CLASS = "UPCOMING_CLASS";
    public static final String STATE_WAITING_CLASS = "WAITING_CLASS";
    public static final String STATE_DURING_IN_ATTENDANCE = "DURING_IN_ATTENDANCE";
    public static final String STATE_HAVING_CLASS = "HAVING_CLASS";
    public static final String STATE_ABSENT_CLASS = "ABSENT_CLASS";
    public static final String STATE_FINISH_CLASS = "FINISH_CLASS";
    public static final String STATE_CANCELED = "CANCELED";//已取消

    /**
     * Values for ide_type, one per way of taking the class. Compare them with equals, not ==.
     */
    public static final String IDE_TYPE_KITTEN = "KITTEN";
    public static final String IDE_TYPE_KITTEN3 = "KITTEN3";
    public static final String IDE_TYPE_WOOD = "WOOD";
    public static final String IDE_TYPE_BOX = "BOX";
    public static final String IDE_TYPE_TOB = "TOB";
    public static final String IDE_TYPE_PC_WOOD = "PC_WOOD";


    /**
     * 卡片id
     */
    public String card_id;

    /**
     * 预约id
     */
    public long id;

    /**
     * 开始上课时间的时间戳
     */
    public long begin_time;

    /**
     * 结束上课时间的时间戳
     */
    public long finish_time;

    /**
     * 上课轨道
     */
    public long track_id;

    /**
     * 轨道名称
     */
    public String track_name;

    /**
     * id
     */
    public long point_id;

    /**
     * 点阵名称
     */
    public String point_name;

    /**
     * 上课方式
     */
    public String ide_type;

    /**
     * 状态
     * <p>
     * ABSENT_CLASS 旷课
     * HAVING_CLASS 上课中,
     * WAITING_CLASS 等待上课
     * FINISH_CLASS 已经下课
     * UPCOMING_CLASS 即将上课
     */
    public String state;

    /**
     * 该编程版本是否支持ipad上课
     */
    public boolean is_pad_supportable;

    /**
     * 对应的科目ID
     */
    public long subject_id;

    /**
     * 科目名称
     */
    public String subject_name;

    /**
     * 课程点名称
     */
    public String point_alias_name;
    /**
     * 是否是试听卡
     */
    public boolean is_audition;

    /**
     * 是否有下次上课
     */
    public boolean has_next_attendance;
    /**
     * 下次上课的id
     */
    public long next_attendance_id;

    /**
     * 老师ID
     */
    public long teacher_id;

    /**
     * 用户ID
     */
    public long user_id;

    /**
     * 课程点对应的的record的id
     */
    public long point_record_id;

    /**
     * Plain int with no range enforced here; it reads 0 when unset.
     */
    public int edition;

    public long time_slot;

}
