package com.melberix.im;

/**
 * View ids of the IM layouts as plain int constants. Some popups bind a view under its own name
 * while IMPopwindowHelper reads the shared id; those names point at the same id.
 */
public final class IdRes2 {

  // prompt popups: text and the left / right buttons (IMPopwindowHelper reads hint_tv,
  // cancel_left_btn, ok_right_btn)
  public static final int tv_prompt_content = R.id.hint_tv;
  public static final int promptContent = R.id.hint_tv;
  public static final int btn_help_me = R.id.cancel_left_btn;
  public static final int helpMe = R.id.cancel_left_btn;
  public static final int btn_confirm = R.id.ok_right_btn;
  public static final int noHelp = R.id.ok_right_btn;
  public static final int btn_layout = R.id.btn_layout;
  public static final int buttonLayout = R.id.btn_layout;

  // voice call prompt (IMPopwindowHelper reads accept_button / refuse_button)
  public static final int btn_accept = R.id.accept_button;
  public static final int btn_reject = R.id.refuse_button;
  public static final int prompt_content = R.id.prompt_content;

  // emoji panel
  public static final int iv_emoji = R.id.iv_emoji;
  public static final int iv_emoji_label = R.id.iv_emoji_label;

  // input dialog
  public static final int et_input = R.id.et_input;
  public static final int tv_send = R.id.tv_send;
  public static final int v_close_dialog = R.id.v_close_dialog;

  // chat rows: upload status, bubble content and per-type views
  public static final int flStatus = R.id.flStatus;
  public static final int pbSending = R.id.pbSending;
  public static final int ivRetry = R.id.ivRetry;
  public static final int content = R.id.content;
  public static final int emotionImage = R.id.emotionImage;
  public static final int ivImage = R.id.ivImage;
  public static final int ivLoading = R.id.ivLoading;
  public static final int tvReload = R.id.tvReload;
  public static final int tvFileName = R.id.tvFileName;
  public static final int audioContainer = R.id.audioContainer;
  public static final int audioDuration = R.id.audioDuration;
  public static final int audioPlayIcon = R.id.audioPlayIcon;
  public static final int audioUnreadDot = R.id.audioUnreadDot;

  // chat panel (IMController)
  public static final int iv_emotion = R.id.iv_emotion;
  public static final int iv_screenshot = R.id.iv_screenshot;
  public static final int iv_keyboard = R.id.iv_keyboard;
  public static final int im_list = R.id.im_list;
  public static final int tv_work = R.id.tv_work;
  public static final int tv_record = R.id.tv_record;
  public static final int iv_teacher = R.id.iv_teacher;
  public static final int iv_teacher_click = R.id.iv_teacher_click;
  public static final int tv_time = R.id.tv_time;
  public static final int container_rest = R.id.container_rest;
  public static final int rest_time_now = R.id.rest_time_now;
  public static final int rest_time_total = R.id.rest_time_total;
  public static final int iv_create = R.id.iv_create;
  public static final int iv_setting = R.id.iv_setting;
  public static final int iv_exit = R.id.iv_exit;
  public static final int im_bottom_controller_second = R.id.im_bottom_controller_second;
  public static final int im_bottom_controller = R.id.im_bottom_controller;
  public static final int tv_class_pre_tips = R.id.tv_class_pre_tips;
  public static final int container_realtime = R.id.container_realtime;
  public static final int tv_hangup_right_now = R.id.tv_hangup_right_now;
  public static final int tv_continue = R.id.tv_continue;
  public static final int tv_hangup = R.id.tv_hangup;

  // recording popup
  public static final int voiceIcon = R.id.voiceIcon;
  public static final int voiceAnimation = R.id.voiceAnimation;
  public static final int timerCount = R.id.timerCount;
  public static final int countDown = R.id.countDown;
  public static final int cancelRecord = R.id.cancelRecord;
  public static final int voiceTooShort = R.id.voiceTooShort;
  public static final int operatePrompt = R.id.operatePrompt;

  // screenshot popup
  public static final int iv_pic = R.id.iv_pic;
  public static final int btn_cancel = R.id.btn_cancel;
  public static final int btn_send = R.id.btn_send;

  // setting popup items (SettingPop)
  public static final int setting_item_first = R.id.setting_item_first;
  public static final int setting_item_second = R.id.setting_item_second;
}
