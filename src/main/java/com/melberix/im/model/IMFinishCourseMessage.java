/*
 * Course completion data: an attendance id and a finished flag, named like IMConstant's
 * ATTENDANCE_ID and IS_FINISHED keys.
 */
package com.melberix.im.model;

/** 课程结束 */
public class IMFinishCourseMessage {
  public String attendance_id;
  public boolean is_finished;

  public IMFinishCourseMessage(String attendance_id, boolean is_finished) {
    this.attendance_id = attendance_id;
    this.is_finished = is_finished;
  }
}
