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
}
