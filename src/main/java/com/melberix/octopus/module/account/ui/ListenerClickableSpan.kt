/*
 * Text span that hands click and draw-state events to two lambdas held only through weak
 * references, so once either lambda has been garbage-collected the matching event is silently
 * ignored.
 */
package com.melberix.octopus.module.account.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import java.lang.ref.WeakReference

open class ListenerClickableSpan(clickListener: (View) -> Unit, drawListener: (TextPaint) -> Unit) : ClickableSpan() {
    private val clickListenerRef = WeakReference(clickListener)
    private val drawListenerRef = WeakReference(drawListener)

    override fun onClick(widget: View) {
        val listener = clickListenerRef.get() ?: return
        listener.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        val listener = drawListenerRef.get() ?: return
        listener.invoke(ds)
    }
}
