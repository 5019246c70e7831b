package com.melberix.im;

/**
 * Layout resource ids of the IM views and popups as plain int constants.
 */
public final class LayoutRes2 {

  public static final int commonTipsPopup = R.layout.im_common_tips_popup;
  public static final int popup_teacher_prompt = R.layout.popup_teacher_prompt;
  public static final int voice_call_prompt_popup = R.layout.voice_call_prompt_popup;
  public static final int popup_have_a_rest = R.layout.popup_have_a_rest;
  public static final int popup_emoji = R.layout.popup_emoji;
  public static final int item_emoji = R.layout.item_emoji;
  public static final int dialog_input_comment = R.layout.dialog_input_comment;

  // first-time guides (GuideHelper)
  public static final int createDialogueGuide = R.layout.im_guide_create_dialogue;
  public static final int createButtonGuide = R.layout.im_guide_create_button;
  public static final int sendWorkGuide = R.layout.im_guide_send_work;
  public static final int playVideoGuide = R.layout.im_guide_play_video;
  public static final int receiveMessageGuide = R.layout.im_guide_receive_message;
}
