/*
 * Hides the soft keyboard when a touch-down lands outside an EditText, then tells registered
 * listeners once the system reports the keyboard hidden. Callers pass touch events and the focused
 * view to handleTouch. The listener list is one shared list for the whole process.
 */
package com.melberix.octopus.utils

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.blankj.utilcode.util.Utils
import java.lang.ref.WeakReference

object SoftInputMethodHelper {

    private val listeners = ArrayList<(View) -> Unit>()

    private fun notifyListeners(view: View) {
        // Iterating a copy lets a listener add or remove listeners while being notified.
        val copy = ArrayList(listeners)
        copy.forEach {
            it(view)
        }
    }

    fun addListener(listener: (View) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (View) -> Unit) {
        // Removal goes by equality, so pass the same lambda instance that was added.
        listeners.remove(listener)
    }

    fun handleTouch(event: MotionEvent?, view: View?) {
        event ?: return
        view ?: return
        // Only a down event on an EditText can trigger hiding; other actions and views are
        // ignored.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y
            val rect = Rect()
            if (view is EditText) {
                view.getGlobalVisibleRect(rect)
                if (!rect.contains(x.toInt(), y.toInt())) {
                    tryToHideSoftInputMethod(view)
                }
            }
        }
    }

    private fun tryToHideSoftInputMethod(view: View?) {
        // A view that is not attached to a window has no token, so there is nothing to hide.
        val windowToken = view?.windowToken ?: return
        val imm = Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The weak reference keeps the pending callback from holding the view; if the view has
        // been collected, listeners are skipped.
        val weak = WeakReference<View>(view)
        @Suppress("DEPRECATION")
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS, object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // Listeners are notified only if this call hid the keyboard, not when it was
                // already hidden.
                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                    notifyListeners(weak.get() ?: return)
                }
            }
        })
    }
}
