/*
 * Describes an error response whose six fields are all nullable strings defaulting to null, so an
 * instance can be built with no arguments.
 */
package com.melberix.octopus.model.resp

data class HttpErrorResp(
    val error_code: String? = null,
    val error_name: String? = null,
    val service_name: String? = null,
    val method: String? = null,
    val path: String? = null,
    val log_uuid: String? = null
)
