package com.melberix.octopus.model.resp

/**
 * One teacher-evaluation tag; selected tags are matched by name and sent by id.
 */
data class FeedBackTags(
    val id: Int = 0,
    val name: String? = null
)
