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
}
