package com.melberix.octopus.model.resp

/**
 * 协议
 *
 * @property id 协议id
 * @property link 协议url
 */
data class Protocol(
    var id: Int? = 0,
    var link: String? = ""
)
