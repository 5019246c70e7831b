// Stand-in for com.renvatro.comment.model.EventActionInfoCallback of the interactive-video SDK
// (not in the first commit): reports the outcome of an interaction, either as success/failure or
// as the position of the chosen option.
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

public class EventActionInfoCallback extends EventCallback {
    public VideoProtocolInfo.EventComponent eventComponent;
    public boolean triggerResult;
    public int optionPosition = -1;
    public boolean fromUser;

    public EventActionInfoCallback(VideoProtocolInfo.EventComponent eventComponent, boolean triggerResult, boolean fromUser) {
        this.eventComponent = eventComponent;
        this.triggerResult = triggerResult;
        this.fromUser = fromUser;
    }

    public EventActionInfoCallback(VideoProtocolInfo.EventComponent eventComponent, int optionPosition, boolean fromUser) {
        this.eventComponent = eventComponent;
        this.triggerResult = true;
        this.optionPosition = optionPosition;
        this.fromUser = fromUser;
    }
}
