package com.melberix.im.listener

import android.view.View

/**
 * Clicks on the chat panel's buttons; btn is one of the button codes below.
 */
abstract class ViewClickListener {
    abstract fun onItemClick(view: View, btn: Int)

    companion object {
        fun createButton() = 1
        fun submitWorkButton() = 2
        fun screenshotButton() = 3
        fun exitButton() = 4
        fun settingButton() = 5
        fun voiceButton() = 6
        fun emotionButton() = 7
        fun keyboardButton() = 8
        fun photoButton() = 9
        fun cameraButton() = 10
    }
}
