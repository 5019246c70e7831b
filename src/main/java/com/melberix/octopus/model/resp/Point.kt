package com.melberix.octopus.model.resp

/**
 * A course point (lesson). Built by Gson from replies, or by hand with the no-arg constructor
 * and apply { }, so every field is a var with a default.
 */
data class Point(
    var id: Long = 0L,
    var name: String? = null,
    var alias_name: String? = null,
    var ide_type: String? = null
)
