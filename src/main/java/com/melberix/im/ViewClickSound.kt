package com.melberix.im

/**
 * Click sounds of the app's dialogs (back and close buttons).
 */
object ViewClickSound {
    fun playBackSound() {
        SoundEffects.playButtonClick()
    }

    fun playCloseSound() {
        SoundEffects.playButtonClick()
    }
}
