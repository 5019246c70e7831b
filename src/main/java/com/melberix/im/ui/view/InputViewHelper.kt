/*
 * Shows a full-screen comment-input dialog and keeps a reference to it in a singleton, so that
 * hideDialog and onDestroy can close it from elsewhere. showInputComment wires the send and close
 * views, enables sending only for non-empty text, and opens the keyboard shortly after showing.
 */
package com.melberix.im.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.melberix.im.IdRes2
import com.melberix.im.LayoutRes2

object InputViewHelper {

    /**
     * Holds only the dialog from the latest showInputComment call.
     */
    private var dialog: OBDDialogP? = null

    fun hideDialog(context: Activity) {
        KeyboardUtils.hideSoftInput(context)
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    fun onDestroy() {
        dialog?.apply {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog= null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showInputComment(context: Activity, sendListener: (String?) -> Unit): Dialog {
        val inputDialog = OBDDialogP(context)
        inputDialog.setContentView(LayoutRes2.dialog_input_comment)
        val inputView = inputDialog.findViewById<EditText>(IdRes2.et_input)
        val tvSend = inputDialog.findViewById<TextView>(IdRes2.tv_send)
        val tvCloseDialog = inputDialog.findViewById<View>(IdRes2.v_close_dialog)
        // The dialog is dismissed before the callback receives the field's text.
        tvSend?.setOnClickListener {
            inputDialog.dismiss()
            sendListener.invoke(inputView?.text.toString())
        }
        inputView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Send is enabled only while the field holds at least one character.
                tvSend?.isEnabled = !TextUtils.isEmpty(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Any touch event on the close view, not only a tap, hides the keyboard and dismisses the
        // dialog; returning false leaves the event to other handlers.
        tvCloseDialog?.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(context)
            inputDialog.dismiss()
            false
        }
        inputDialog.setCancelable(true)
        inputDialog.setOnDismissListener {}
        inputDialog.show()
        val window = inputDialog.window
        val lp = window?.attributes
        // -1 is MATCH_PARENT, so the window fills the screen in both directions; the attributes
        // are applied after show().
        lp?.width = -1
        lp?.height = -1
        inputDialog.window?.attributes = lp
        // Focus and the soft keyboard are requested 200 ms later, after show() has run.
        inputView?.postDelayed({
            inputView?.requestFocus()
            KeyboardUtils.showSoftInput(context)
        }, 200)
        dialog = inputDialog
        return inputDialog
    }
}
