package com.melberix.octopus.utils.js

/**
 * A message the page posts through JsBridge; type names the request, e.g. "GET_APP_INFO".
 */
data class JsBridgeBaseBean(val type: String? = null)
