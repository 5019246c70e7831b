package com.renvatro.nativeivview.model;

/**
 * Outcome of one interaction with an event: whether it succeeded, which option (and, for drags,
 * which target) it concerned, whether it changes the numeric values, whether the user caused it,
 * and a feature to run instead of the event's own. A position of -1 means none.
 */
public class EventResult {
    public boolean triggerResult;
    public int optionPosition = -1;
    public int targetOptionPosition = -1;
    public boolean needChangeNumval;
    public boolean fromUser;
    public VideoProtocolInfo.EventFeature eventFeature;

    public EventResult(boolean triggerResult, int optionPosition, boolean needChangeNumval, boolean fromUser) {
        this.triggerResult = triggerResult;
        this.optionPosition = optionPosition;
        this.needChangeNumval = needChangeNumval;
        this.fromUser = fromUser;
    }

    public EventResult(boolean triggerResult, int optionPosition, int targetOptionPosition,
                       boolean needChangeNumval, boolean fromUser) {
        this(triggerResult, optionPosition, needChangeNumval, fromUser);
        this.targetOptionPosition = targetOptionPosition;
    }

    public EventResult(boolean triggerResult, boolean needChangeNumval, boolean fromUser) {
        this.triggerResult = triggerResult;
        this.needChangeNumval = needChangeNumval;
        this.fromUser = fromUser;
    }

    public EventResult(boolean triggerResult, boolean needChangeNumval, boolean fromUser,
                       VideoProtocolInfo.EventFeature eventFeature) {
        this(triggerResult, needChangeNumval, fromUser);
        this.eventFeature = eventFeature;
    }
}
