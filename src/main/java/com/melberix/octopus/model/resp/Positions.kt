/*
 * A position for one subject, flagged when it is an audition.
 */
package com.melberix.octopus.model.resp

data class Positions(
        val id: Long,
        val subject_id: Long,
        val subject_name: String?,
        val is_audition: Boolean
) {
        override fun toString(): String {
                // A null subject name prints as an empty string.
                return subject_name ?: ""
        }
}
