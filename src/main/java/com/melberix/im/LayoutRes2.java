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

  // chat rows (registered per item type in ImHelper)
  public static final int textItem = R.layout.im_item_text;
  public static final int systemItem = R.layout.im_item_system;
  public static final int audioReceiveItem = R.layout.im_item_audio_receive;
  public static final int audioSendItem = R.layout.im_item_audio_send;
  public static final int emotionItem = R.layout.im_item_emotion;
  public static final int imageItem = R.layout.im_item_image;
  public static final int fileItem = R.layout.im_item_file;

  // chat panel and its popups
  public static final int layout_im_controller = R.layout.layout_im_controller;
  public static final int voicePopup = R.layout.im_popup_voice;
  public static final int popup_screenshot = R.layout.popup_screenshot;
  public static final int copyPopup = R.layout.im_popup_copy;
  public static final int pop_setting = R.layout.im_pop_setting;
}
