package com.melberix.renvatro.callback

/**
 * 视频信息获取结果监听器
 */
fun interface ResultListener {

    /**
     * 视频信息获取成功回调
     *
     * @param videoInfo 视频播放信息
     */
    fun onResult(videoInfo: String)

}
