package com.melberix.logsdk.model.resp

/**
 * STS token for the Aliyun log service, as GET /log/projects/{project}/token returns it.
 */
data class AliyunLogToken(
    val access_key: String,
    val access_key_secret: String,
    val host: String,
    val log_project: String,
    val log_store: String,
    val expiration: String,
    val security_token: String
)
