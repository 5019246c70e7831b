/*
 * Builds the app's two dialog kinds for an Activity: a one-button confirm dialog made with QMUI,
 * and a full-window loading dialog. The loading dialog starts blocking, and a two-second timer
 * then lets back, an outside touch or a tap on its root container close it.
 */
package com.melberix.octopus.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tools.ui.ViewUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadResource
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

fun Activity.createConfirmDialog(
    msg: CharSequence, title: String, buttonMsg: CharSequence,
    clickListener: (Dialog) -> Unit
): QMUIDialog {
    val builder = QMUIDialog.MessageDialogBuilder(this)
        .setMessage(msg) // 提示框内容
        .addAction(0, buttonMsg, 2) { dialog, index ->
            clickListener(dialog)
        }

    // A blank title, such as spaces only, leaves the dialog without a title.
    if (title.isNotBlank()) {
        builder.setTitle(title) // 提示框标题
    }

    return builder.create()
}

fun Activity.createLoadingDialog(msg: CharSequence, dialogGravity: Int): Dialog {
    val loadingDialog = Dialog(this, R.style.dialog_no_background)
    loadingDialog.setContentView(R.layout.layout_global_loading)
    loadingDialog.setCancelable(false)
    loadingDialog.setCanceledOnTouchOutside(false)

    ViewUtils.showDialogImmersive(loadingDialog, this)

    val ivLoading: ImageView = loadingDialog.findViewById(R.id.iv_loading)
    ivLoading.loadResource(R.drawable.loading_bg)
    if (!TextUtils.isEmpty(msg)) {
        val tvMsg = loadingDialog.findViewById<TextView>(R.id.tv_tips)
        tvMsg.text = msg
    }
    val rootContainer: ConstraintLayout? = loadingDialog.findViewById(R.id.root_container)

    // The no-op listener makes the container consume taps during the first two seconds.
    rootContainer?.setOnClickListener {}
    // 两秒后允许关闭加载框
    Observable.just(0).delay(2L, TimeUnit.SECONDS)
        .subscribe({
            // delay emits on a background scheduler, so the dialog changes are posted back to the
            // UI thread.
            runOnUiThread {
            loadingDialog.setCancelable(true)
            loadingDialog.setCanceledOnTouchOutside(true)
            val rootContainer1: ConstraintLayout? = loadingDialog.findViewById(R.id.root_container)
            rootContainer1?.setOnClickListener {
                loadingDialog.dismiss()
            }
            }
        }, {

        })
    return loadingDialog
}
