package com.melberix.im;

/**
 * Drawable ids of the IM still icons (audio idle states, panel buttons, teacher avatars, loading)
 * as plain int constants.
 */
public final class AudioStaticIconRes {

  public static final int IC_BG_ZG_TALKING = R.drawable.im_ic_bg_zg_talking;
  public static final int ic_class_over = R.drawable.im_ic_class_over;
  public static final int ic_create_normal = R.drawable.im_ic_create_normal;
  public static final int ic_create_selected = R.drawable.im_ic_create_selected;
  public static final int ic_teacher_female = R.drawable.im_ic_teacher_female;
  public static final int ic_teacher_male = R.drawable.im_ic_teacher_male;
  public static final int loading = R.drawable.im_loading;
  public static final int receiveIdle = R.drawable.im_audio_receive_idle;
  public static final int sendIdle = R.drawable.im_audio_send_idle;
}
