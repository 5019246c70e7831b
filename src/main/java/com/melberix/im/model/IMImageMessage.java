/*
 * Image message holding a value string and a local path, plus a bitmap and an image name.
 */
package com.melberix.im.model;

import android.graphics.Bitmap;

public class IMImageMessage {
  public String value;
  public String localUrl;
  /**
   * These two are transient, so Java serialization leaves out the bitmap and the name.
   */
  public transient Bitmap imgBitmap;
  public transient String imgName;

  public IMImageMessage(String value, String localUrl, Bitmap imgBitmap, String imgName) {
    this.value = value;
    this.localUrl = localUrl;
    this.imgBitmap = imgBitmap;
    this.imgName = imgName;
  }
}
