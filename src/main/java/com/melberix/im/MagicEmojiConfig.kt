package com.melberix.im

/**
 * Settings of the teacher's magic emoji.
 */
object MagicEmojiConfig {
    /**
     * How long the emoji animation plays on the teacher's avatar, in ms; as long as the magic emoji
     * tip stays up.
     */
    fun getPlayDuration(): Long = 3000L
}
