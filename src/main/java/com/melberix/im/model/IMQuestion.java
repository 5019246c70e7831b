/*
 * Public-field question record whose choices list holds IMQuestionChoice entries. Every field
 * starts null.
 */
package com.melberix.im.model;

import java.util.ArrayList;

public class IMQuestion {
  public String analysis;
  public String id;
  public String type;
  public String raw_html;
  public String name;
  public ArrayList<IMQuestionChoice> choices;
}
