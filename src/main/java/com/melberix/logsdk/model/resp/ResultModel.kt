package com.melberix.logsdk.model.resp

/**
 * The common part of an API response body that the HTTP log reads: the server's log id and whether
 * the call succeeded.
 */
data class ResultModel(val log_uuid: String, @com.google.gson.annotations.SerializedName("success") val isSuccess: Boolean)
