package com.melberix.im.util

import android.content.Context
import com.bumptech.glide.Glide
import com.melberix.im.FullScreenViews
import com.melberix.im.listener.OnAnimationEndListener

/**
 * Plays an animated image (a GIF resource) in the teacher's avatar view for a given time, then
 * tells the listener, which puts the still avatar back.
 */
class AnimationPlayer private constructor() {

    fun play(context: Context?, resId: Int, durationMillis: Long, listener: OnAnimationEndListener?) {
        val avatar = FullScreenViews.imageView ?: return
        if (context == null) return
        Glide.with(context).load(resId).into(avatar)
        avatar.postDelayed({ listener?.onAnimationEnd() }, durationMillis)
    }

    companion object {
        private val instance = AnimationPlayer()

        @JvmStatic
        fun getInstance(): AnimationPlayer = instance
    }
}
