package com.melberix.im;

/**
 * Drawable ids of the chat bubbles and the audio playing animations (animation-lists) as plain int
 * constants.
 */
public final class AudioPlayingAnimRes {

  public static final int bubbleMine = R.drawable.im_bubble_mine;
  public static final int bubbleOther = R.drawable.im_bubble_other;
  public static final int receivePlaying = R.drawable.im_audio_receive_anim;
  public static final int sendPlaying = R.drawable.im_audio_send_anim;
}
