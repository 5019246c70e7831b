package com.melberix.im.listener

/**
 * Told when an animation played by AnimationPlayer has run its time.
 */
interface OnAnimationEndListener {
    fun onAnimationEnd()
}
