/*
 * Mutable feedback holder; tag_ids starts null, text empty and score zero.
 */
package com.melberix.octopus.model.request

class PostFeedBackRequest {
    var tag_ids: IntArray? = null
    var student_feedback: String? = ""
    var score:Int? = 0
}
