/*
 * Wraps a NewTeacher value that pairs a DeviceInfo nested in IMDeviceInfoMessage with an
 * IMSwitchTeacherMessage stored as student data. Neither class declares a constructor, so value
 * and both inner fields start null until their setters run.
 */
package com.melberix.im.model;

public class IMNewTeacherMessage {
  public NewTeacher value;

  public NewTeacher getValue() {
    return value;
  }

  public void setValue(NewTeacher value) {
    this.value = value;
  }

  public static class NewTeacher {

    private IMDeviceInfoMessage.DeviceInfo device_info;
    /**
     * Reuses the teacher-switch message type, so one set of getters serves both messages.
     */
    private IMSwitchTeacherMessage student_data;

    public IMDeviceInfoMessage.DeviceInfo getDevice_info() {
      return device_info;
    }

    public IMSwitchTeacherMessage getStudent_data() {
      return student_data;
    }

    public void setDevice_info(IMDeviceInfoMessage.DeviceInfo device_info) {
      this.device_info = device_info;
    }

    public void setStudent_data(IMSwitchTeacherMessage student_data) {
      this.student_data = student_data;
    }
  }
}
