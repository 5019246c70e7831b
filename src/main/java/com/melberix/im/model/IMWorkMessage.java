/*
 * Work submission message: a type string and an IMWorkValueBean with IDE type, status and work id.
 * The constructors set both levels, and the setters can replace them afterwards.
 */
package com.melberix.im.model;

/**
 * 作品提交IM信息
 */
public class IMWorkMessage {
  private String type;

  public static class IMWorkValueBean {
    private String ide_type;
    private String status;
    private String work_id;

    /**
     * Takes ide_type, status, work_id in that order, unlike IMTeacherWorkBean, which starts with
     * status.
     */
    public IMWorkValueBean(String ide_type, String status, String work_id) {
      this.ide_type = ide_type;
      this.status = status;
      this.work_id = work_id;
    }

    public String getIde_type() {
      return ide_type;
    }

    public String getStatus() {
      return status;
    }

    public String getWork_id() {
      return work_id;
    }

    public void setIde_type(String ide_type) {
      this.ide_type = ide_type;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public void setWork_id(String work_id) {
      this.work_id = work_id;
    }
  }

  private IMWorkValueBean value;

  public IMWorkMessage(String type, IMWorkValueBean value) {
    this.type = type;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public IMWorkValueBean getValue() {
    return value;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setValue(IMWorkValueBean value) {
    this.value = value;
  }
}
