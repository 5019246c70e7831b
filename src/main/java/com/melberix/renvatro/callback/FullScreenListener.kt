package com.melberix.renvatro.callback

/**
 * 全屏状态监听器
 *
 * 当视频播放器进入或退出全屏模式时回调。
 */
interface FullScreenListener {

    /**
     * 全屏状态变更回调
     *
     * @param fullScreen true 表示进入全屏，false 表示退出全屏
     */
    fun onFullScreenChanged(fullScreen: Boolean)

}
