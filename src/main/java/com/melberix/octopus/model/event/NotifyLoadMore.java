package com.melberix.octopus.model.event;

/**
 * <p>页面需要加载更多</p>
 */
public class NotifyLoadMore {
}
