package com.melberix.renvatro.callback

/**
 * 错误监听器
 *
 * 当视频播放过程中发生错误时回调。
 */
interface ErrorListener {

    /**
     * 视频播放出错回调
     *
     * @param error 错误描述信息
     */
    fun onError(error: String)

}
