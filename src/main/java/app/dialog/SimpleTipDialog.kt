/*
 * Shows a tip dialog with a title, content text, a confirm button that runs a callback, and a
 * close button. The last dialog shown is kept in one field. A new call or dismissDialog closes it,
 * while reset only forgets it. Unlike DialogManager's dialogs, this one can be cancelled with the
 * back key or an outside tap.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.res.layouts.LayoutIds
import app.res.layouts.StringIds
import app.res.layouts.ViewIds
import app.tools.ui.ViewUtils

object SimpleTipDialog {
    private var simpleTipDialog: Dialog? = null
    /**
     * The layout must contain all four views, since every lookup uses !!. The confirmText default
     * is read from context on each call.
     */
    fun showTipDialog(
        context: Activity,
        title: String,
        tips: String,
        confirmText: String? = context.getString(StringIds.tipConfirm),
        open: () -> Unit = {},
    ) {
        simpleTipDialog?.dismiss()
        val dialog = Dialog(context)
        dialog.setContentView(LayoutIds.dialogTip)
        dialog.findViewById<TextView>(ViewIds.tipTitleText)!!.text = title
        dialog.findViewById<TextView>(ViewIds.tipContentText)!!.text = tips
        // INVISIBLE keeps the empty content's space in the layout, unlike GONE.
        if (TextUtils.isEmpty(tips)) dialog.findViewById<TextView>(ViewIds.tipContentText)!!.visibility = View.INVISIBLE
        // A null or empty confirmText falls back to the tipConfirm string.
        if (confirmText?.isNotEmpty() == true) dialog.findViewById<TextView>(ViewIds.tipConfirmButton)!!.text = confirmText
        else dialog.findViewById<TextView>(ViewIds.tipConfirmButton)!!.text = context.getString(StringIds.tipConfirm)
        dialog.findViewById<TextView>(ViewIds.tipConfirmButton)!!.setOnClickListener {
            // The callback runs before dismiss, which is the reverse of DialogManager's button
            // order.
            open.invoke()
            dialog.dismiss()
        }
        dialog.findViewById<Button>(ViewIds.tipCloseButton)!!.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        ViewUtils.showDialogImmersive(dialog, context)
        // The dialog is stored only after it has been set up and shown.
        simpleTipDialog = dialog
    }

    fun dismissDialog() {
        simpleTipDialog?.dismiss()
    }

    fun reset() {
        simpleTipDialog = null
    }
}
