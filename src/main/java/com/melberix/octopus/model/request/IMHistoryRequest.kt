package com.melberix.octopus.model.request

/**
 * Paging of the IM history query.
 */
class IMHistoryRequest {
    var limit: Int = 0
    var page: Int = 0
}
