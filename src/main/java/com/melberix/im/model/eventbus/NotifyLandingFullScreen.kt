package com.melberix.im.model.eventbus

/**
 * 用于处理是否显示全屏状态
 */
class NotifyLandingFullScreen(var isFullScreen: Boolean) {
}
