/*
 * Stand-in for the Hyphenate chat SDK's message (com.hyphenate.chat.EMMessage): a text message
 * with string-keyed attributes and a status callback.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import java.util.HashMap;
import java.util.Map;

public class EMMessage {

  private String from;
  private String to;
  private String text;
  private final Map<String, Object> attributes = new HashMap<>();
  private transient EMCallBack statusCallback;

  public static EMMessage createTxtSendMessage(String content, String username) {
    EMMessage m = new EMMessage();
    m.text = content;
    m.to = username;
    return m;
  }

  /** A received message from the wire: {from, to, ext}; whole-number attributes become longs. */
  static EMMessage received(com.google.gson.JsonObject m) {
    EMMessage message = new EMMessage();
    message.from = m.get("from").getAsString();
    message.to = m.get("to").getAsString();
    for (Map.Entry<String, com.google.gson.JsonElement> e : m.getAsJsonObject("ext").entrySet()) {
      com.google.gson.JsonPrimitive p = e.getValue().getAsJsonPrimitive();
      message.attributes.put(e.getKey(), p.isNumber() ? (Object) p.getAsLong() : p.getAsString());
    }
    return message;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public void setAttribute(String key, String value) {
    attributes.put(key, value);
  }

  public void setAttribute(String key, long value) {
    attributes.put(key, value);
  }

  public Map<String, Object> ext() {
    return attributes;
  }

  public void setMessageStatusCallback(EMCallBack callback) {
    statusCallback = callback;
  }

  EMCallBack getMessageStatusCallback() {
    return statusCallback;
  }
}
