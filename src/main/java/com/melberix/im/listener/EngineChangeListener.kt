/*
 * Callback receiving an IMEngine, its initialized flag and an error string.
 */
package com.melberix.im.listener

import com.melberix.im.config.IMEngine

interface EngineChangeListener {
    fun onEngineChanged(engine: IMEngine, isInitialized: Boolean, error: String)
}
