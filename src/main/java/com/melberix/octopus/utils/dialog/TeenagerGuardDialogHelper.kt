/*
 * Runs a two-stage, non-cancelable age confirmation dialog. showTeenagerGuard shows the dialog
 * with a TeenagerGuardDialogInitializer, which fills in text and buttons according to
 * isRequiringGuardian. Declining the first stage opens the second stage with guardian wording and
 * a wrapped callback. Declining the second stage goes through that wrapper's deny, which finishes
 * all activities. Agreeing in either stage stores flags in KeyValueStore, initialises the app,
 * dismisses and notifies the callback.
 */
package com.melberix.octopus.utils.dialog

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.storage.KeyValueStore
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.ResourceUtils
import java.lang.ref.WeakReference

/**
 * 青少年监护弹窗工具
 */
object TeenagerGuardDialogHelper {

    fun showTeenagerGuard(
        activity: WeakReference<FragmentActivity>,
        callback: TeenagerGuardCallback? = null,
        isRequiringGuardian: Boolean = false
    ) {
        // As with the privacy dialog, the weak reference must still hold the activity here, or the
        // !! throws.
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_first_teenager_guard)
            .setCancelable(false)
            .setOnCreatedListener(TeenagerGuardDialogInitializer(isRequiringGuardian, callback, activity))
            .build()
            .show(activity.get()!!.supportFragmentManager, "teenager_guard")
    }

    /**
     * 复用同一弹窗，参数 isRequiringGuardian=true
     */
    private fun showRequiringGuardian(
        activity: WeakReference<FragmentActivity>,
        callback: TeenagerGuardCallback?
    ) {
        // The callback is wrapped so agreement still reaches the caller, while a second refusal
        // closes the app.
        showTeenagerGuard(activity, TeenagerGuardCallbackDelegate(callback), true)
    }

    /**
     * deny is reached through the delegate in the second stage.
     */
    interface TeenagerGuardCallback {
        fun onAgree()
        fun deny()
    }

    /**
     * 未成年人弹窗内容初始化器
     */
    class TeenagerGuardDialogInitializer(
        private val isRequiringGuardian: Boolean,
        private val callback: TeenagerGuardCallback?,
        private val activity: WeakReference<FragmentActivity>
    ) : (View, CommonDialogFragment) -> Unit {
        /**
         * Invoked by CommonDialogFragment once the content view is inflated.
         */
        override fun invoke(dialogView: View, dialog: CommonDialogFragment) {
            bindContent(dialogView, dialog)
        }

        private fun bindContent(dialogView: View, dialog: CommonDialogFragment) {
            // The view is sized to 80% of screen width and 70% of screen height, the same as the
            // privacy dialog.
            val width = (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.8).toInt()
            val params = dialogView.layoutParams
            params.width = width
            params.height = (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.7).toInt()

            val content: String
            // The second stage replaces the title, both button labels and the message. The first
            // stage keeps the layout's title and buttons.
            if (isRequiringGuardian) {
                dialogView.findViewById<TextView>(R.id.enter_class_tips_text).text = "征求监护人意见"
                dialogView.findViewById<Button>(R.id.btn_ok).text = "监护人已同意"
                dialogView.findViewById<Button>(R.id.btn_cancel).text = "不同意并退出"
                content = "由于您未满14岁，请确保您已获得监护人的同意，再使用App内功能"
            } else {
                content = "学习星重视未成年人的信息保护，请确认使用人的年龄，便于平台基于个人信息保护政策加密存储和保护未成年人信息"
            }

            dialogView.findViewById<TextView>(R.id.enter_class_tips_desc).highlightColor =
                ResourceUtils.getColor(android.R.color.transparent)
            dialogView.findViewById<TextView>(R.id.enter_class_tips_desc).text = content
            dialogView.findViewById<TextView>(R.id.enter_class_tips_desc).movementMethod =
                LinkMovementMethod.getInstance()

            dialogView.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                onAgreeClick(isRequiringGuardian, dialog, callback, it)
            }
            dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                onDisagreeClick(isRequiringGuardian, activity, callback, dialog, it)
            }
        }

        private fun onAgreeClick(
            isRequiringGuardian: Boolean,
            dialog: CommonDialogFragment,
            callback: TeenagerGuardCallback?,
            v: View
        ) {
            // teenager_below_14 records which stage gave consent: false from the first stage, true
            // from the guardian stage.
            KeyValueStore.put("teenager_guard_agreed", true)
            KeyValueStore.put("teenager_below_14", isRequiringGuardian)
            // App initialisation is deferred until consent, and runs only if the application
            // instance exists.
            if (BaseApplication.instance != null) {
                BaseApplication.initApp(BaseApplication.instance!!)
            }
            dialog.dismiss()
            callback?.onAgree()
        }

        private fun onDisagreeClick(
            isRequiringGuardian: Boolean,
            activity: WeakReference<FragmentActivity>,
            callback: TeenagerGuardCallback?,
            dialog: CommonDialogFragment,
            v: View
        ) {
            // A first-stage refusal opens the guardian stage before this dialog is dismissed. Both
            // dialogs use the tag "teenager_guard". A second-stage refusal calls deny, which for
            // the delegate finishes all activities.
            if (!isRequiringGuardian) {
                showRequiringGuardian(activity, callback)
            } else {
                callback?.deny()
            }
            dialog.dismiss()
        }

    }

    /**
     * Forwards onAgree to the wrapped callback, but handles deny itself by closing every activity.
     */
    class TeenagerGuardCallbackDelegate(private val callback: TeenagerGuardCallback?) : TeenagerGuardCallback {
        override fun onAgree() {
            callback?.onAgree()
        }

        override fun deny() {
            com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
        }
    }
}
