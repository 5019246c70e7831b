package com.melberix.octopus.callback

/**
 * Receives one string result, e.g. the id of a work the editor has just saved.
 */
fun interface StringCallback {
    fun onResult(result: String)
}
