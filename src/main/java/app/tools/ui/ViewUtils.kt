/*
 * Provides a click listener that drops rapid repeat clicks, and a dialog show that copies a
 * layout-fullscreen activity's system UI flags onto the dialog.
 */
package app.tools.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager

/**
 * view封装
 */
fun View.setDebouncedClickListener(intervalMillis: Long = 1000, listener: ((View) -> Unit)) {
    // Each listener keeps its own time, and starting at 0 lets the first click through. With 1000
    // ms, a click at t runs, one at t+800 is dropped without resetting, and one at t+1001 runs.
    var lastClickTime = 0L

    setOnClickListener { view ->
        if (System.currentTimeMillis() > lastClickTime + intervalMillis) {
            lastClickTime = System.currentTimeMillis()
            listener.invoke(view)
        }
    }
}

/**
 * 适配全面屏dialog
 */
fun Dialog.showDialogImmersive(activity: Activity?) {
    if (this.window == null) {
        return
    }
    kotlin.runCatching {
        if (activity == null) {
            this.show()
        } else {
            val vis = activity.window.decorView.systemUiVisibility
            if (vis and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                // The dialog is kept unfocusable while it is shown with the activity's flags, and
                // made focusable right after.
                this.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                this.window?.decorView?.systemUiVisibility = activity.window.decorView.systemUiVisibility
                this.show()
                this.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            } else {
                this.show()
            }
        }
    }
}

object ViewUtils {
    fun showDialogImmersive(dialog: Dialog, activity: Activity?) = dialog.showDialogImmersive(activity)
}
