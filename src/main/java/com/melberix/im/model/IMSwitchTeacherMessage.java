/*
 * Teacher-switch data: two teacher ids, attendance and work record ids, current and next dialogue
 * ids, a lesson status and a status, all as strings. No constructor is declared, so every field
 * starts null and is filled through setters. IMNewTeacherMessage reuses this class for its student
 * data.
 */
package com.melberix.im.model;

/** 切换老师 */
public class IMSwitchTeacherMessage {

  private String teacher_id;
  private String from_teacher_id;
  private String attendance_id;
  private String work_record_id;
  /**
   * Dialogue ids here are strings, while IMDialogueQuestionMessage stores its id as an int. Any
   * comparison between them needs a conversion.
   */
  private String current_send_dialogue_id;
  private String next_send_dialogue_id;
  /**
   * lesson_status and status are independent fields; setting one leaves the other unchanged.
   */
  private String lesson_status;
  private String status;

  public String getAttendance_id() {
    return attendance_id;
  }

  public String getCurrent_send_dialogue_id() {
    return current_send_dialogue_id;
  }

  public String getFrom_teacher_id() {
    return from_teacher_id;
  }

  public String getLesson_status() {
    return lesson_status;
  }

  public String getNext_send_dialogue_id() {
    return next_send_dialogue_id;
  }

  public String getStatus() {
    return status;
  }

  public String getTeacher_id() {
    return teacher_id;
  }

  public String getWork_record_id() {
    return work_record_id;
  }

  public void setAttendance_id(String attendance_id) {
    this.attendance_id = attendance_id;
  }

  public void setCurrent_send_dialogue_id(String current_send_dialogue_id) {
    this.current_send_dialogue_id = current_send_dialogue_id;
  }

  public void setFrom_teacher_id(String from_teacher_id) {
    this.from_teacher_id = from_teacher_id;
  }

  public void setLesson_status(String lesson_status) {
    this.lesson_status = lesson_status;
  }

  public void setNext_send_dialogue_id(String next_send_dialogue_id) {
    this.next_send_dialogue_id = next_send_dialogue_id;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTeacher_id(String teacher_id) {
    this.teacher_id = teacher_id;
  }

  public void setWork_record_id(String work_record_id) {
    this.work_record_id = work_record_id;
  }
}
