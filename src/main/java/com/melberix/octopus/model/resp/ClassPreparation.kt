/*
 * Groups three nullable ClassPreparationVideo entries named kitten, python and parent_service,
 * with no defaults.
 */
package com.melberix.octopus.model.resp

data class ClassPreparation(
    val kitten: ClassPreparationVideo?,
    val python: ClassPreparationVideo?,
    val parent_service: ClassPreparationVideo?
)
