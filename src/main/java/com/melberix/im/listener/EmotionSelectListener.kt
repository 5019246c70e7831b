/*
 * Single-method callback that receives the Emoji the user selected.
 */
package com.melberix.im.listener

import com.melberix.im.model.Emoji

interface EmotionSelectListener {
    fun emotionSelect(emoji: Emoji)
}
