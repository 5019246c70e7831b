/*
 * Describes one video by name, url and cover_url, each nullable and required at construction.
 */
package com.melberix.octopus.model.resp

data class ClassPreparationVideo(
    val name: String?,
    val url: String?,
    val cover_url: String?
)
