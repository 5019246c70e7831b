/*
 * Mutable batch wrapper whose nullable items list holds message records, each with sender,
 * recipient, ids, timestamp, content and three role flags.
 */
package com.melberix.octopus.model.request

class IMMessageUploadRequest {
    var items: List<IMMessageItem>? = null

    class IMMessageItem {
        var from: String = ""
        var to: String = ""
        var attendance_id = 0
        var step_id = 0
        var msg_id: String? = null
        var msg_type: String? = null
        var created_at: Long = 0
        var content: String? = null
        var point_id: Int = 0
        var system = false
        var teacher = false
        var post = false
    }
}
