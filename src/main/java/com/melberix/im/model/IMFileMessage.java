/*
 * Pairs a file url with a file name, both public fields set by the constructor.
 */
package com.melberix.im.model;

public class IMFileMessage {
  public String url;
  public String name;

  public IMFileMessage(String url, String name) {
    this.url = url;
    this.name = name;
  }
}
