package com.melberix.im.model.eventbus

/**
 * 播放器状态
 */
class NotifyPlayerPauseAndResume(var onPause: Boolean) {
}
