/*
 * Rest message data: video url, description, command and three Long time fields that stay null
 * until assigned.
 */
package com.melberix.im.model;

/**
 * 休息消息
 */
public class IMHaveARestMessage {
    //休息的视频
    public String video_url;
    //描述
    public String desc;
    public Long current_time;
    public Long total_time;
    public Long start_time;

    //命令
    public String command;
}
