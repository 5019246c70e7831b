package com.melberix.octopus.model.resp

/**
 * One video of a review task; entries without a url are dropped before display.
 */
data class TaskVideo(
    val title: String? = null,
    val url: String? = null,
    val cover_url: String = ""
) : java.io.Serializable
