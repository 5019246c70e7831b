/*
 * Full-screen dialog fragment set up through a Builder: the builder fills a DialogConfig, and
 * build hands that object to a new fragment. onCreateView wraps either an inflated layout or a
 * supplied anchor view in a shared container, runs the configured callbacks on it, and makes taps
 * on the container send a back key. onStart applies immersive mode and the soft-light overlay,
 * onResume sizes the window to the screen, and onViewCreated wires the close button. dismiss runs
 * both dismiss listeners before removing the fragment. show returns early when the fragment is
 * already showing and does nothing while the manager's state is saved.
 */
package com.melberix.octopus.ui

import android.app.Instrumentation
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.overlay.SoftLightOverlay
import com.blankj.utilcode.util.ScreenUtils
import com.melberix.im.ViewClickSound
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.showImmersiveDialog
import com.melberix.octopus.base.ui.helper.AppLogger

class CommonDialogFragment : DialogFragment() {
    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    /**
     * Replaced as a whole by Builder.build; a fragment created any other way keeps these defaults.
     */
    private var config = DialogConfig()
    private var contentView: View? = null
    private var contentContainer: ViewGroup? = null
    /**
     * Set after creation and separate from the config's dismiss listener; dismiss runs this one
     * first.
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Overlay view from the shared layout, shown or hidden in onStart according to
     * SoftLightOverlay.isSoftLight.
     */
    private var softLightView: View? = null

    fun setOnDismissListener(dismissListener: () -> Unit) {
        this.dismissListener = dismissListener
    }

    override fun dismiss() {
        // Both listeners run even if the removal then fails for lack of a manager. Paths that call
        // dismissAllowingStateLoss directly, such as the restore check, skip both listeners.
        dismissListener?.invoke()
        config.dismissListener?.invoke()
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // With no manager the fragment cannot be removed, so the call is only logged.
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        } else {
            AppLogger.errorByClass(this, "fragmentManager == null ! cannot dismiss this dialog")

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)
        // Cancelability comes from the builder's config, read once here.
        isCancelable = config.cancelable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The shared container becomes the fragment's root view; the custom content is inserted
        // into its container_root.
        contentContainer = inflater.inflate(R.layout.fragment_common_dialog, null, false) as ViewGroup
        val rootContainer = contentContainer?.findViewById<ConstraintLayout>(R.id.container_root)
        // A non-zero layout id takes precedence over an anchor view; when both are set, the layout
        // is inflated and the anchor is ignored; with neither, only the shared container is shown.
        val root = if (config.style != 0) {
            inflater.inflate(config.style, contentContainer!!, false)
        } else if (config.anchorView != null) {
            config.anchorView
        } else {
            null
        }
        contentView = root?.also {
            // Both callbacks receive the content root before it is attached; the created listener
            // also gets this fragment, so it can dismiss it.
            config.clickListener?.invoke(it)
            config.positiveListener?.invoke(it, this)
            // Inserted at index 1, after the first child of container_root.
            rootContainer?.addView(it, 1)
        }
        softLightView = contentContainer?.findViewById(R.id.soft_light_view)

        // The listener is on the outer container, so it fires for taps that the content does not
        // consume.
        contentContainer?.setOnClickListener {
            // 在子线程中模拟按下返回键
            object : Thread() {
                override fun run() {
                    val instrumentation = Instrumentation()
                    try {
                        // fullScreen is set by setShowCloseButton(true); in that case outside taps
                        // do nothing.
                        if (!config.fullScreen) {
                            instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK)
                        }
                    } catch (e: Exception) {
                    }
                }
            }.start()
        }
        return contentContainer
    }

    override fun onResume() {
        super.onResume()
        contentContainer?.apply {
            // If either dimension reads as zero or less, the window keeps its default size.
            val w = ScreenUtils.getScreenWidth()
            val h = ScreenUtils.getScreenHeight()

            if (w > 0 && h > 0) {
                dialog?.window?.setLayout(w, h)
            }
        }
    }

    override fun onStart() {
        // Runs before super.onStart, so the immersive setup is in place before the dialog is
        // shown.
        dialog?.showImmersiveDialog(activity)
        if (SoftLightOverlay.isSoftLight()) {
            softLightView?.visibility = View.VISIBLE
        } else {
            softLightView?.visibility = View.GONE
        }
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.dialog_close_btn).apply {
            setOnClickListener {
                // The close listener runs before the sound and dismiss, while the dialog is still
                // open; dismiss then also fires both dismiss listeners.
                config.cancelListener?.invoke(it)
                ViewClickSound.playCloseSound()
                dismiss()
            }
            // dismissable is set by setSoftLightVisible, so that builder call controls this
            // button's visibility, not the overlay.
            if (config.dismissable) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * A dialog that the system rebuilds from saved state is dismissed without a state check: its
     * config lives only in memory, so the rebuilt dialog would have none.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 重写此方法,防止crash
     *
     * @param fragmentManager 管理器
     * @param tag tag
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        val dialog = dialog
        // Returns early when this instance is attached and visible, so repeated calls do not add
        // it twice.
        if (dialog != null && dialog.isShowing && isAdded) {
            AppLogger.debugByClass(this, "Dialog-" + CommonDialogFragment::class.java.simpleName + " already showing.")
            return
        }
        val ft = fragmentManager.beginTransaction()
        // Removes this instance from the manager before show adds it again; allowing state loss
        // lets this commit go through even after state is saved.
        ft.remove(this)
        ft.commitAllowingStateLoss()
        // While state is saved, nothing is shown; an IllegalStateException from show is logged
        // instead of thrown.
        if (!fragmentManager.isStateSaved) {
            try {
                super.show(fragmentManager, tag)
            } catch (e: IllegalStateException) {
                AppLogger.errorByClass(this, "对话框崩溃！-----> $e")
            }
        }
    }

    class Builder {
        /**
         * build passes this same object, so dialogs built twice from one builder share it, and
         * later setter calls also change dialogs already built.
         */
        private val config = DialogConfig()

        /**
         * 为true时，点击dialog外围背景不再模拟返回键
         */
        fun setShowCloseButton(showCloseBtn: Boolean): Builder {
            config.fullScreen = showCloseBtn
            return this
        }

        /**
         * 对话框是否可以取消
         */
        fun setCancelable(canceledOnTouchOutside: Boolean): Builder {
            // Applied as the fragment's isCancelable in onCreate.
            config.cancelable = canceledOnTouchOutside
            return this
        }

        /**
         * 设置要填充到对话框的布局
         */
        fun setContentLayoutId(@LayoutRes layoutId: Int): Builder {
            // A non-zero id takes precedence over an anchor view in onCreateView.
            config.style = layoutId
            return this
        }

        /**
         * 是否显示关闭按钮
         *
         * @param cancelable 是否显示关闭按钮
         */
        fun setSoftLightVisible(cancelable: Boolean): Builder {
            config.dismissable = cancelable
            return this
        }

        /**
         * 设置关闭事件监听
         */
        fun setCloseListener(closeListener: (View) -> Unit): Builder {
            config.cancelListener = closeListener
            return this
        }

        /**
         * 设置对话框关闭时的监听器
         */
        fun setDismissListener(dismissListener: () -> Unit): Builder {
            config.dismissListener = dismissListener
            return this
        }

        /**
         * 设置对话框创建时的监听器
         */
        fun setOnCreatedListener(createdListener: (View, CommonDialogFragment) -> Unit): Builder {
            // Called once from onCreateView with the content root and the fragment.
            config.positiveListener = createdListener
            return this
        }

        /**
         * 设置内容视图创建时的监听器
         */
        fun setOnCloseButtonClick(clickListener: (View) -> Unit): Builder {
            // Runs once in onCreateView with the content root, before the created listener; the
            // close button uses the callback from setCloseListener instead.
            config.clickListener = clickListener
            return this
        }

        /**
         * 创建对话框
         */
        fun build(): CommonDialogFragment {
            val dialog = CommonDialogFragment()
            dialog.config = config
            return dialog
        }
    }
}
