package com.melberix.octopus.model.resp

/**
 * @property now 服务器时间戳
 */
data class ServerTimeModel(
    val now: Long = 0L
)
