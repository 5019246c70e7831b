/*
 * Wraps a nullable list of MedalDisplayItem that defaults to null, not an empty list.
 */
package com.melberix.octopus.model.resp

data class MedalDisplayResp(
    val items: List<MedalDisplayItem>? = null
)
