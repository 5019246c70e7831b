/*
 * Carries a student's type fields, with string constants for student_type values in the companion.
 */
package com.melberix.octopus.model.resp

data class UserType(val student_id: Int, val student_type: String, val is_community_user: Boolean, val service_model: Int) {
    companion object {
        val VISITOR: String = "VISITOR"
        val CLUE: String = "CLUE"

        // 体验用户
        val AUDITION: String = "AUDITION"

        // 正式用户
        val FORMAL: String = "FORMAL"
        val LOSE: String = "LOSE"
    }

    /**
     * True only when service_model equals 2.
     */
    fun isCommunityPlus() = service_model == 2
}
