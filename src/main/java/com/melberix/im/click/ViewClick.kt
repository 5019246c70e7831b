/*
 * Click helpers for View: one plays the shared button-click sound before calling the listener, and
 * two drop clicks that arrive within intervalMillis of the last accepted one, with or without that
 * sound.
 */
package com.melberix.im.click

import android.view.View
import com.melberix.im.SoundEffects
import kotlin.jvm.internal.Ref

fun View.setClickListener(listener:((View)->Unit)) {
    setOnClickListener {
        SoundEffects.playButtonClick()
        listener(it)
    }
}

fun View.setThrottledClickListener(intervalMillis:Long = 1000L,listener:((View)->Unit)) {
    // Each listener keeps its own timestamp, starting at 0, so its first click passes; with 1000
    // ms, a click 500 ms after an accepted one is dropped.
    val lastClickTime = Ref.LongRef()
    setOnClickListener {
        if (System.currentTimeMillis() > lastClickTime.element + intervalMillis) {
            lastClickTime.element = System.currentTimeMillis()
            SoundEffects.playButtonClick()
            listener(it)
        }
    }
}

fun View.setThrottledClickListenerSilent(intervalMillis:Long = 1000L,listener:((View)->Unit)) {
    val lastClickTime = Ref.LongRef()
    setOnClickListener {
        if (System.currentTimeMillis() > lastClickTime.element + intervalMillis) {
            lastClickTime.element = System.currentTimeMillis()
            listener(it)
        }
    }
}
