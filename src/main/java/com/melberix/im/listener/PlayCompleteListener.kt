/*
 * No-argument callback fired when playback completes.
 */
package com.melberix.im.listener

interface PlayCompleteListener {
    fun playComplete()
}
