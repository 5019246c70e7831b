/*
 * Immutable holder of a message's id, type and content text.
 */
package com.melberix.octopus.model.request

class IMCheckRequest(val msg_id: String, val msg_type: String, val content: String)
