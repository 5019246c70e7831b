package com.melberix.im;

/**
 * String resource ids of the IM panel, popups and chat rows as plain int constants.
 */
public final class StringRes2 {

  public static final int audioPlayFailed = R.string.im_audio_play_failed;
  public static final int cancelRecordPrompt = R.string.im_cancel_record_prompt;
  public static final int copySuccess = R.string.im_copy_success;
  public static final int countDownFormat = R.string.im_count_down_format;
  public static final int recordPrompt = R.string.im_record_prompt;
  public static final int recordingTimerFormat = R.string.im_recording_timer_format;
  public static final int str_audio_permission = R.string.im_str_audio_permission;
  public static final int str_permission_tips_audio = R.string.im_str_permission_tips_audio;
  public static final int str_class_not_start = R.string.im_str_class_not_start;
  public static final int str_class_not_start_tips = R.string.im_str_class_not_start_tips;
  public static final int str_class_over = R.string.im_str_class_over;
  public static final int str_class_time_end = R.string.im_str_class_time_end;
  public static final int str_classroom_recall_msg = R.string.im_str_classroom_recall_msg;
  public static final int str_im_disconnected = R.string.im_str_im_disconnected;
  public static final int str_no_class = R.string.im_str_no_class;
  public static final int str_realtime_voice_disable_record = R.string.im_str_realtime_voice_disable_record;
  public static final int str_record_error = R.string.im_str_record_error;
  public static final int str_record_too_often = R.string.im_str_record_too_often;
  public static final int str_time_to_notice_stop_rest = R.string.im_str_time_to_notice_stop_rest;
  public static final int str_time_to_stop_rest = R.string.im_str_time_to_stop_rest;
}
