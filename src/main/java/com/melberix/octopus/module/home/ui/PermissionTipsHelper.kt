/*
 * Shows a permission-check tips dialog at most once every 48 hours, using a timestamp kept in
 * KeyValueStore to throttle it. Once the interval has passed, it builds a CommonDialogFragment
 * from a layout. The dialog's button opens PermissionDetailsActivity and dismisses the dialog. The
 * optional closeCallback is forwarded to the dialog's close listener.
 */
package com.melberix.octopus.module.home.ui

import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import app.storage.KeyValueStore
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.DensityUtils

object PermissionTipsHelper {
    /**
     * 显示检测异常窗
     *
     * @param activity
     * @param closeCallback
     */
    fun showPermissionTips(activity: FragmentActivity?, closeCallback: (() -> Unit)? = null) {
        if (activity == null) return
        // With no stored timestamp the default is 0, so the difference is huge and the first call
        // always gets past the check.
        val lastTime = KeyValueStore.getOrDefault("LAST_SHOW_PERMISSION_TIME", 0L)
        val diff = System.currentTimeMillis() - lastTime
        // 两天才出一次提示
        if (diff <= 48 * 60 * 60 * 1000L) return
        // The time is stored before the dialog is built, so the next 48-hour window is counted
        // from this call whether or not the user interacts with the dialog.
        KeyValueStore.put("LAST_SHOW_PERMISSION_TIME", System.currentTimeMillis())

        val dialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_check_permission_tips)
            .setCancelable(true)
            .setCloseListener {
                closeCallback?.invoke()
            }
            .setOnCreatedListener { root, dialogFragment: CommonDialogFragment ->
                root.findViewById<View>(R.id.open_permission_btn).setClickListener {
                    ActivityNavigator.startActivity(
                        it.context,
                        PermissionDetailsActivity::class.java
                    )
                    dialogFragment.dismiss()
                }
                // The tips text gets a 30dp line height, converted to whole pixels for the current
                // screen density.
                TextViewCompat.setLineHeight(
                    root.findViewById(R.id.permission_not_ready_tips),
                    DensityUtils.dpToPx(root.context, 30f).toInt()
                )
            }
            .build()

        dialog.show(activity.supportFragmentManager, "permission_tips_dialog")
    }
}
