package com.melberix.octopus.model.event;

/**
 * <p>网络状态改变</p>
 */
public class NotifyNetStateChange {
}
