package com.melberix.im.config

/**
 * Holds an app id, a secret and the chosen IM engine; toString masks the secret as ***, and isInit
 * stays mutable after construction.
 */
data class AgentConfig (
    val appId: String,//appid
    private val appSecret: String,
    val imEngine: IMEngine,
    var isInit: Boolean = false
) {
    override fun toString(): String {
        return "IMAgent(appId=$appId, appSecret=***, imEngine=$imEngine, isInit=$isInit)"
    }
}
