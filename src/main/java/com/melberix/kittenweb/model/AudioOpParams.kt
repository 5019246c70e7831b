/*
 * Holds optional audio operation parameters read from JSON, such as volume, rate, a from/to range
 * and a duration.
 */
package com.melberix.kittenweb.model

import com.melberix.kittenweb.t.AppLogger
import com.google.gson.Gson

data class AudioOpParams(
    val id: String? = null,
    val playerId: String? = null,
    val data: String? = null,

    /*
     * 音量
     */
    val volume: Float? = null,
    /**
     * 播放速度
     */
    val rate: Float? = null,
    val from: Float? = null,
    val to: Float? = null,
    /**
     * 持续时间
     */
    val dur: Long? = null,
    ) {
    companion object {
        fun fromJson(json: String): AudioOpParams {
            // Malformed JSON is logged and yields an instance with every field null instead of an
            // exception.
            return try {
                Gson().fromJson(json, AudioOpParams::class.java)
            } catch (e: Exception) {
                AppLogger.errorByClass(AudioOpParams::class.java, e.toString())
                AudioOpParams()
            }
        }
    }
}
