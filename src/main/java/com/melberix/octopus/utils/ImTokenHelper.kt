/*
 * Removes the "IM_TOKEM" entry from KeyValueStore.
 */
package com.melberix.octopus.utils

import app.storage.KeyValueStore

object ImTokenHelper {

    fun clearImToken() {
        KeyValueStore.remove<Any>("IM_TOKEM")
    }
}
