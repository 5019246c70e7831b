package com.melberix.octopus.model.resp

/**
 * Contact shown on the voucher help dialog: who to ask, their WeChat number and QR image, and
 * the help text.
 */
data class GetTicketsForHelp(
    val name: String? = null,
    val number: String? = null,
    val text: String? = null,
    val url: String? = null
)
