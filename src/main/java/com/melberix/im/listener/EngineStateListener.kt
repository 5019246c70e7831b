/*
 * Reports an IMEngine's state as an initialized flag plus error text.
 */
package com.melberix.im.listener

import com.melberix.im.config.IMEngine

interface EngineStateListener {
    fun onEngineStateChanged(engine: IMEngine, isInitialized: Boolean, error: String)
}
