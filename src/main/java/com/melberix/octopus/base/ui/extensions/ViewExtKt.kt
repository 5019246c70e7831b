/*
 * Small view helpers: default and bold typefaces, touch-area growth, click listeners with optional
 * throttling, and showing a dialog without disturbing an activity's fullscreen system-UI state.
 */
package com.melberix.octopus.base.ui.extensions

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.graphics.Typeface
import android.view.TouchDelegate
import android.view.View
import android.view.WindowManager
import com.melberix.octopus.utils.DensityUtils
import kotlin.jvm.internal.Ref

fun defaultTypeface(): Typeface = Typeface.DEFAULT

fun getBoldTypeface(): Typeface = Typeface.DEFAULT_BOLD

fun View.increaseTouchArea(size: Int = DensityUtils.dpToPx(10f).toInt()) {
    // Posted so the hit rect is read after layout; with size 20, a rect (100,100,200,150) becomes
    // (80,80,220,170). The parent holds one delegate, so the last child set on it wins.
    this.post {
        val rect = Rect()
        this.getHitRect(rect)
        rect.top -= size
        rect.left -= size
        rect.right += size
        rect.bottom += size
        (parent as View).touchDelegate = TouchDelegate(rect, this)
    }
}

fun View.setClickListener(listener: (View) -> Unit) {
    this.setOnClickListener { listener(it) }
}

fun View.setThrottledClickListener(windowTime: Long = 1000L, listener: (View) -> Unit) {
    val lastClickTime = Ref.LongRef()
    this.setOnClickListener {
        // lastClickTime starts at 0, so the first click passes; with 1000 ms, a click at 5000
        // blocks clicks until one after 6000.
        if (System.currentTimeMillis() > lastClickTime.element + windowTime) {
            lastClickTime.element = System.currentTimeMillis()
            listener(it)
        }
    }
}

fun Dialog.showImmersiveDialog(activity: Activity?) {
    if (window == null) {
        return
    }
    try {
        if (activity == null) {
            show()
            return
        }
        val flags = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (flags == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN || flags == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            // Not focusable during show so the dialog does not bring back the hidden system bars;
            // focus returns once it is shown.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            window?.decorView?.systemUiVisibility = activity.window.decorView.systemUiVisibility
            show()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            show()
        }
    } catch (ignore: Throwable) {
    }
}
