/*
 * Audio start reply carrying a player id, with status fixed at "start".
 */
package com.melberix.kittenweb.model

data class StartAudioBean(
    val playerId: String
) {
    val status: String = "start"
}
