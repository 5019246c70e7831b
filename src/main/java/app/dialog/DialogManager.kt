/*
 * Shows at most one stored dialog at a time. Each public show method builds its dialog with one of
 * two shared builders, keeps it in its own field and returns it. Both builders first dismiss every
 * stored dialog, so opening any dialog closes the earlier one. buildDialog fills a common layout
 * with a title, a message and two buttons, and each button dismisses the dialog before running the
 * caller's callback. buildLoadingDialog shows a spinning image and becomes cancellable after a
 * delay. The fields keep their references after dismissal until reset clears them.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import app.res.layouts.LayoutIds
import app.res.layouts.MiscResIds
import app.res.layouts.StringIds
import app.res.layouts.ViewIds
import app.tools.ui.ViewUtils

object DialogManager {
    /**
     * Each field holds the last dialog returned by its show method. dismissAll reaches open
     * dialogs only through these fields.
     */
    private var loadingDialog: Dialog? = null
    private var infoDialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var alertDialog: Dialog? = null
    private var choiceDialog: Dialog? = null
    private var waitingDialog: Dialog? = null
    private var noticeDialog: Dialog? = null

    /**
     * Returns null only when context is null. Every stored dialog has already been dismissed by
     * then. An empty or null title or message hides its view, and empty button text falls back to
     * a default string.
     */
    private fun buildDialog(
        context: Activity?,
        title: String? = "",
        message: String? = "",
        cancelBtnText: String? = "",
        confirmBtnText: String? = "",
        confirmBtnClick: () -> Unit = {},
        cancelBtnClick: () -> Unit = {},
    ): Dialog? {
        // This runs before the null check, so a call with a null Activity still closes any open
        // dialog.
        dismissAll()
        if (context == null) return null
        val dialog = Dialog(context)
        dialog.setContentView(LayoutIds.dialogCommon)
        val mainTitle = dialog.findViewById<TextView>(ViewIds.titleText)
        mainTitle?.run {
            text = title
            // GONE takes the empty title out of the layout, so it leaves no blank space.
            if (TextUtils.isEmpty(title)) visibility = View.GONE
        }
        val cancelBtn = dialog.findViewById<TextView>(ViewIds.cancelButton)
        cancelBtn?.run {
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // default cancel string.
            text = if (!TextUtils.isEmpty(cancelBtnText)) cancelBtnText else context.getString(StringIds.defaultCancel)
            setOnClickListener {
                // The dialog closes before the callback runs. A callback that opens another dialog
                // therefore starts from a closed one.
                dialog.dismiss()
                cancelBtnClick.invoke()
            }
        }
        val text = dialog.findViewById<TextView>(ViewIds.messageText)
        text?.run {
            this.text = message
            if (TextUtils.isEmpty(message)) visibility = View.GONE
        }
        val confirmBtn = dialog.findViewById<TextView>(ViewIds.confirmButton)
        confirmBtn?.run {
            this.text = if (!TextUtils.isEmpty(confirmBtnText)) confirmBtnText else context.getString(StringIds.defaultConfirm)
            setOnClickListener {
                dialog.dismiss()
                confirmBtnClick.invoke()
            }
        }
        // Back key and outside taps do nothing, so only the two buttons close this dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        ViewUtils.showDialogImmersive(dialog, context)
        return dialog
    }

    /**
     * Returns null when context is null or when the layout has no loading image. The title view
     * must exist, because both lookups of it use !!.
     */
    private fun buildLoadingDialog(context: Activity?, message: String): Dialog? {
        dismissAll()
        if (context == null) return null
        val dialog = Dialog(context)
        dialog.setContentView(LayoutIds.dialogLoading)
        dialog.findViewById<TextView>(ViewIds.titleText)!!.text = message
        val progress: ImageView = dialog.findViewById<ImageView>(ViewIds.loadingImage)?.apply {
            setImageResource(MiscResIds.loadingIcon)
        } ?: return null
        // Pivots at 0.5 relative to self, which is the image's own centre. It makes one full 360°
        // turn every 800 ms with a linear speed, and repeatCount -1 repeats it without end.
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = LinearInterpolator()
            duration = 800
            repeatCount = -1
        }
        progress.animation = rotateAnimation
        if (TextUtils.isEmpty(message)) dialog.findViewById<TextView>(ViewIds.titleText)!!.visibility = View.GONE
        // After 3 seconds the loading dialog may be dismissed by the user
        progress.postDelayed({
            enableDialogDismiss(dialog)
        }, 3000)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        ViewUtils.showDialogImmersive(dialog, context)
        // Stops the rotation however the dialog closes, whether by dismissAll, by the user after
        // the delay, or otherwise.
        dialog.setOnDismissListener {
            clearSpinnerAnimation(progress, it)
        }
        return dialog
    }

    /**
     * Makes the dialog closable by the back key and by outside taps. runCatching catches and drops
     * any exception these calls throw.
     */
    private fun enableDialogDismiss(dialog: Dialog) {
        runCatching {
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    /**
     * A null view is ignored. Otherwise only the view's animation is cleared.
     */
    private fun clearSpinnerAnimation(spinnerView: ImageView?, dialog: DialogInterface) {
        spinnerView?.clearAnimation()
    }

    /**
     * Dismisses every stored dialog but keeps the references. Clearing them is left to reset.
     */
    fun dismissAll() {
        loadingDialog?.dismiss()
        infoDialog?.dismiss()
        confirmDialog?.dismiss()
        alertDialog?.dismiss()
        choiceDialog?.dismiss()
        waitingDialog?.dismiss()
        noticeDialog?.dismiss()
    }

    /**
     * Only forgets the references. A dialog still on screen stays open, and dismissAll can no
     * longer reach it.
     */
    fun reset() {
        loadingDialog = null
        infoDialog = null
        confirmDialog = null
        alertDialog = null
        choiceDialog = null
        waitingDialog = null
        noticeDialog = null
    }

    /**
     * Uses the same builder as showLoadingDialog and differs only in the field it fills. A null
     * message becomes "", which hides the title view.
     */
    fun showWaitingDialog(context: Activity?, message: String?): Dialog? {
        waitingDialog = buildLoadingDialog(context, message ?: "")
        return waitingDialog
    }

    fun showConfirmDialog(
        context: Activity,
        confirmBtnClick: () -> Unit,
        cancelBtnClick: () -> Unit,
    ): Dialog? {
        // With an empty message the message view is hidden. With empty button texts both buttons
        // show the default cancel and confirm strings.
        val msg = "";
        confirmDialog = buildDialog(context, context.getString(StringIds.confirmDialogTitle), msg, msg, msg, confirmBtnClick, cancelBtnClick)
        return confirmDialog
    }

    fun showAlertDialog(
        context: Activity,
        confirmBtnClick: () -> Unit,
    ): Dialog? {
        val msg = "";
        // The cancel callback keeps its empty default, so the cancel button only closes the
        // dialog.
        alertDialog = buildDialog(context, context.getString(StringIds.alertDialogTitle), msg, msg, msg, confirmBtnClick)
        return alertDialog
    }

    fun showChoiceDialog(
        context: Activity,
        confirmBtnClick: () -> Unit = {},
        cancelBtnClick: () -> Unit = {}
    ) : Dialog? {
        val msg="";
        choiceDialog = buildDialog(context, context.getString(StringIds.choiceDialogTitle), msg, msg, msg, confirmBtnClick, cancelBtnClick)
        return choiceDialog
    }

    fun showLoadingDialog(context: Activity?, message: String?): Dialog? {
        loadingDialog = buildLoadingDialog(context, message ?: "")
        return loadingDialog
    }

    fun showInfoDialog(
        context: Activity,
        cancelBtnText: String? = "",
        confirmBtnClick: () -> Unit = {},
        cancelBtnClick: () -> Unit = {}
    ): Dialog? {
        // Only the cancel text comes from the caller, and an empty value falls back to the
        // default. The title, message and confirm text come from string resources.
        infoDialog = buildDialog(
            context,
            context.getString(StringIds.infoDialogTitle),
            context.getString(StringIds.infoDialogMessage),
            cancelBtnText,
            context.getString(StringIds.infoDialogConfirm),
            confirmBtnClick,
            cancelBtnClick
        )
        return infoDialog
    }

    fun showNoticeDialog(context: Activity, confirmBtnClick: () -> Unit): Dialog? {
        // The cancel button shows the default text and only closes the dialog.
        noticeDialog = buildDialog(context, context.getString(StringIds.noticeDialogTitle), context.getString(StringIds.noticeDialogMessage), "", context.getString(StringIds.noticeDialogConfirm), confirmBtnClick)
        return noticeDialog
    }
}
