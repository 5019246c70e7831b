package com.melberix.im.model.eventbus

/**
 * 更改播放状态
 * @param isPlaying true 继续播放 false 停止播放
 */
class NotifyLandingPlayingState(var isPlaying: Boolean) {
}
