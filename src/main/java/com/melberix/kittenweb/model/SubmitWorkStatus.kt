/*
 * Save-work reply; status, content and work_id default to "error", empty text and 0.
 */
package com.melberix.kittenweb.model

data class SubmitWorkStatus(
    val status: String = "error",
    val content: String = "",
    val work_id: Long = 0
)
