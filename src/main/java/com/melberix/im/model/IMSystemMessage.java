/*
 * Holds the text of a system-sent message, set by the constructor.
 */
package com.melberix.im.model;

/**
 * 系统发送的消息
 */
public class IMSystemMessage {

    public IMSystemMessage(String text) {
        this.text = text;
    }

    public String text;
}
