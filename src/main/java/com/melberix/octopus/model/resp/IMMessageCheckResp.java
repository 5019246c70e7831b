/*
 * Holds four strings: content, a state, a message id and a message type, each behind a getter and
 * setter.
 */
package com.melberix.octopus.model.resp;

public class IMMessageCheckResp {
    private String content;
    /**
     * Kept as a free string, with no set of allowed values enforced.
     */
    private String state;
    private String msg_id;
    private String msg_type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
