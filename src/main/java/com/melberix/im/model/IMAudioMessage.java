/*
 * Wraps a voice message as a type tag plus a nested IMAudio value. The outer constructor builds
 * the IMAudio from its four arguments, so callers never create the nested object themselves,
 * though setValue can replace it later. IMAudio keeps content, time, local path and an auto-next
 * flag, all readable and writable through accessors.
 */
package com.melberix.im.model;

/** IM语音信息content */
public class IMAudioMessage {
  /**
   * Every instance starts as "audio" and keeps it unless setType overwrites it.
   */
  private String type = "audio";
  private IMAudio value;

  public IMAudioMessage(
      String audioContent, String audioTime, String audioLocalPath, boolean autoNext) {
    // Arguments go through in the same positional order as IMAudio's constructor. Reordering
    // either signature would silently swap the three string values.
    this.value = new IMAudio(audioContent, audioTime, audioLocalPath, autoNext);
  }

  public static class IMAudio {

    /**
     * The underscore names equal the key strings IMConstant defines as AUDIO_CONTENT_KEY,
     * AUDIO_TIME_KEY and AUDIO_AUTO_NEXT.
     */
    public String audio_content;
    public String audio_time;
    public String audio_local_path;
    public boolean auto_next;

    public IMAudio(
        String audio_content, String audio_time, String audio_local_path, boolean auto_next) {
      this.audio_content = audio_content;
      this.audio_time = audio_time;
      this.audio_local_path = audio_local_path;
      this.auto_next = auto_next;
    }

    public String getAudio_local_path() {
      return audio_local_path;
    }

    public void setAudio_local_path(String audio_local_path) {
      this.audio_local_path = audio_local_path;
    }

    public String getAudio_content() {
      return audio_content;
    }

    public String getAudio_time() {
      return audio_time;
    }

    public boolean isAuto_next() {
      return auto_next;
    }

    public void setAudio_content(String audio_content) {
      this.audio_content = audio_content;
    }

    public void setAudio_time(String audio_time) {
      this.audio_time = audio_time;
    }

    public void setAuto_next(boolean auto_next) {
      this.auto_next = auto_next;
    }
  }

  public String getType() {
    return type;
  }

  public IMAudio getValue() {
    return value;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setValue(IMAudio value) {
    this.value = value;
  }
}
