/*
 * Wraps a single non-null voice token string from a response.
 */
package com.melberix.octopus.model.resp

data class VoiceTokenResp(val token: String)
