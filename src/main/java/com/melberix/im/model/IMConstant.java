/*
 * Collects string constants: keys for message fields and stored flags, status values and teacher
 * gender values. SUCCESS and STATUS_SUCCESS hold the same text, so a comparison against either
 * matches the same value. SEND_TIME_KEY is "sentTime", the same spelling as IMBaseMessage's
 * sentTime field rather than its sendTime field.
 */
package com.melberix.im.model;

/**
 * im相关常量
 */
public class IMConstant {

  /**
   * A private constructor blocks instantiation, so the constants are used only through the class
   * name.
   */
  private IMConstant() {
  }

  /**
   * 融云appKey
   */
  public static final String RONG_YUN_APP_KEY = "YOUR_RONG_YUN_APP_KEY";

  /**
   * 成功
   */
  public static final String SUCCESS = "success";

  /**
   * 文件url key
   */
  public static final String FILE_URL_KEY = "url";

  /**
   * 文件name key
   */
  public static final String FILE_NAME_KEY = "name";

  /**
   * id key
   */
  public static final String ID_KEY = "id";

  /**
   * 类型key
   */
  public static final String TYPE_KEY = "type";

  /**
   * 内容key
   */
  public static final String CONTENT_KEY = "content";

  /**
   * value key
   */
  public static final String VALUE_KEY = "value";

  /**
   * 语音自动下一句标识 key
   */
  public static final String AUDIO_AUTO_NEXT = "auto_next";

  /**
   * 发送时间 key
   */
  public static final String SEND_TIME_KEY = "sentTime";

  /**
   * 状态key
   */
  public static final String STATUS_KEY = "status";

  /**
   * 语音信息中文件内容key
   */
  public static final String AUDIO_CONTENT_KEY = "audio_content";

  /**
   * 语音信息中audio_time key
   */
  public static final String AUDIO_TIME_KEY = "audio_time";

  /**
   * 扩展信息
   */
  public static final String EXTRA_KEY = "extra";

  /**
   * 课程是否已完成
   */
  public static final String IS_FINISHED = "is_finished";

  /**
   * 考勤信息 id
   */
  public static final String ATTENDANCE_ID = "attendance_id";

  /**
   * Teacher id key in the same snake_case style as ATTENDANCE_ID. IMSwitchTeacherMessage has a
   * teacher_id field with this exact spelling.
   */
  public static final String TEACHER_ID = "teacher_id";

  /**
   * 是否第一次点击创建 key
   */
  public static final String KEY_IS_FIRST_CLICK_CREATE = "is_first_click_create";

  /**
   * 视频任务是否第一次完成 key
   */
  public static final String KEY_IS_VIDEO_TASK_FIRST_FINISHED = "is_video_task_first_finished";

  /**
   * 视频任务引导是否已展示 key
   */
  public static final String KEY_IS_VIDEO_TASK_GUIDE_SHOWED = "is_video_task_guide_showed";

  /**
   * 状态 成功
   */
  public static final String STATUS_SUCCESS = "success";

  /**
   * 状态 失败
   */
  public static final String STATUS_FAIL = "failed";

  /**
   * 状态 不支持
   */
  public static final String STATUS_UNSUPPORT = "unsupport";

  /**
   * 男老师
   */
  public static final String MALE_TEACHER = "MALE";

  /**
   * 女老师
   */
  public static final String FEMALE_TEACHER = "FEMALE";

  /**
   * 是否已接收到第一条老师消息 key
   */
  public static final String KEY_RECEIVED_FIRST_MSG = "received_first_teacher_msg";

  /**
   * 是否有截屏权限
   */
  public static final String KEY_HAVE_SCREENSHOT_PERMISSION = "have_screenshot_permission";


}
