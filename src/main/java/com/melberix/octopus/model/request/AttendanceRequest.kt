package com.melberix.octopus.model.request

/**
 * Body for booking or moving a class; time_slot is in seconds. Moving sends only time_slot.
 */
class AttendanceRequest {
    var time_slot: Long? = null
    var subject_id: Long? = null
}
