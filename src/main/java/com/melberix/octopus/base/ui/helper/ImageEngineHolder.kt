/*
 * Holds one process-wide image engine; until setEngine runs, engine is null and image loads do
 * nothing.
 */
package com.melberix.octopus.base.ui.helper

object ImageEngineHolder {
    val defaultRadius: Float = 5f

    private var currentEngine: ImageEngineCallback? = null

    val engine: ImageEngineCallback? get() = currentEngine

    fun setEngine(engine: ImageEngineCallback) {
        currentEngine = engine
    }
}
