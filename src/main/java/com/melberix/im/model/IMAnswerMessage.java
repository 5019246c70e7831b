/*
 * Holds an answer message as a type string plus a nested value bean with question id, answer
 * content, action and a boolean result. Both classes only store what their constructors and
 * setters receive, without checks, so any reference field may be null.
 */
package com.melberix.im.model;

/** 答题信息 */
public class IMAnswerMessage {
  private String type;

  public static class IMAnswerValueBean {

    public String action;
    public String content;
    public String question_id;
    public boolean result;

    /**
     * The argument order (question_id, content, action) differs from the field declaration order,
     * and all three are strings, so passing them in the wrong order still compiles.
     */
    public IMAnswerValueBean(String question_id, String content, String action, boolean result) {
      this.question_id = question_id;
      this.content = content;
      this.action = action;
      this.result = result;
    }

    public String getAction() {
      return action;
    }

    public String getContent() {
      return content;
    }

    public String getQuestion_id() {
      return question_id;
    }

    public boolean isResult() {
      return result;
    }

    public void setAction(String action) {
      this.action = action;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setQuestion_id(String question_id) {
      this.question_id = question_id;
    }

    public void setResult(boolean result) {
      this.result = result;
    }
  }

  /**
   * Stored exactly as passed to the constructor or setValue, including null.
   */
  private IMAnswerValueBean value;

  public IMAnswerMessage(String type, IMAnswerValueBean value) {
    this.type = type;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public IMAnswerValueBean getValue() {
    return value;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setValue(IMAnswerValueBean value) {
    this.value = value;
  }
}
