/*
 * One question option with a correctness flag, image url, text and index letter as public fields.
 */
package com.melberix.im.model;

public class IMQuestionChoice {
  public boolean is_correct;
  public String image_url;
  public String text;
  public String index_letter;
}
