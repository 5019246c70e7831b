/*
 * Describes a work attached to point details; only its id is non-null.
 */
package com.melberix.octopus.model.resp

data class PointDetailsWork(
    val cover_url: String?,
    val id: Long,
    val ide_type: String?,
    val name: String?,
    val source_content: String?,
    val url: String?
)
