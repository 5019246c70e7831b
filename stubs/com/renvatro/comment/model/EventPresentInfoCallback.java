// Stand-in for com.renvatro.comment.model.EventPresentInfoCallback of the interactive-video SDK
// (not in the first commit): reports that an event became visible.
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

public class EventPresentInfoCallback extends EventCallback {
    public VideoProtocolInfo.EventComponent eventComponent;

    public EventPresentInfoCallback(VideoProtocolInfo.EventComponent eventComponent) {
        this.eventComponent = eventComponent;
    }
}
