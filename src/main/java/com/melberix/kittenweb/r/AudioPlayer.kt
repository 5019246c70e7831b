/*
 * Declares a player whose calls each name their sound by a string key; PlayListener reports that
 * same key back on success and on completion.
 */
package com.melberix.kittenweb.r

/**
 * 音频播放器定义接口
 */
interface AudioPlayer {

    interface PlayListener {

        fun onSuccess(key: String)
        fun onComplete(key:String)
    }

    fun setVolume(key: String?, volume: Float?)

    fun pause(key: String?)

    fun setRate(key: String?, rate: Float?)

    fun fadeTo(key: String?, from: Float?, to: Float?, duration: Long?)

    fun destroy()

    fun play(key: String?, listener: PlayListener?)

    /**
     * Unlike fadeTo, this takes no duration, so the fade length is up to the implementation.
     */
    fun playWithFade(key: String?, from: Float?, to: Float?, listener: PlayListener?)
}
