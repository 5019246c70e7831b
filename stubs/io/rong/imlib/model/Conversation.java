/*
 * Stand-in for RongCloud's conversation model (io.rong.imlib.model.Conversation): only the type.
 */
package io.rong.imlib.model;

public class Conversation {

  public enum ConversationType {
    PRIVATE
  }
}
