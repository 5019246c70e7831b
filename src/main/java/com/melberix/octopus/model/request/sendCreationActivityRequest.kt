/*
 * Wraps a single nullable type string, so equality and copying depend only on that value.
 */
package com.melberix.octopus.model.request

data class sendCreationActivityRequest(
    val type: String?
)
