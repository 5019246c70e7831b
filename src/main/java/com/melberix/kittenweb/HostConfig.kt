package com.melberix.kittenweb

/**
 * Hosts of the editor pages: the pad editor host and the classroom (edu) host a saved work is
 * opened from.
 */
object HostConfig {
    fun getKittenHost(): String = WebConfig.getHost()

    fun getKittenEduHost(): String = WebConfig.getEnvDomain()
}
