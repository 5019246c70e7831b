package com.melberix.renvatro.callback

/**
 * 重试播放监听器
 */
interface ReloadListener {

    /**
     * 重试播放回调
     */
    fun onReload()

}
