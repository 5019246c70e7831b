/*
 * Same three-field shape as SaveBeginnerRequest, with a different guide-type name and no toString.
 */
package com.melberix.octopus.model.request

class SaveOrderStatusRequest {
    var beginner_attendance_guide_type: String? = ""
    var client_version: String? = ""
    var client_edition: Int = 0
}
