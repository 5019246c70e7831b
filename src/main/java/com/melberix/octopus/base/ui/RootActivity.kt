package com.melberix.octopus.base.ui

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.dialog.createLoadingDialog
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.utils.ToastUtils
import com.melberix.octopus.view.loadlayout.LoadLayout
import org.greenrobot.eventbus.EventBus

/**
 * 公共Activity基类: the binding of getContentViewId() sits in layout_base's LoadLayout, which shows
 * loading until showContentView(), and the network error page with retry on showNetworkErr().
 */
abstract class RootActivity<B : ViewDataBinding?> : DaggerTopActivity() {
    private var binding: B? = null
    private var loadLayout: LoadLayout? = null
    private var dialog: Dialog? = null
    private var inFront = false

    /** Status bar space is reserved for headers from KitKat on. */
    val isKitkat: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    abstract fun getContentViewId(): Int

    open fun onCreateBefore() {}

    open fun setupViews(contentView: View?, savedInstanceState: Bundle?) {}

    open fun initView(root: View, savedInstanceState: Bundle?) {}

    open fun initData() {}

    /** Runs once the content is inflated, before the setup hooks and initData. */
    protected open fun onContentReady() {}

    open fun refreshPageData() {}

    open fun useEventBus(): Boolean = false

    open fun useStatusBarInit(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateBefore()
        if (useStatusBarInit()) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        }
        setContentView(R.layout.layout_base)
        loadLayout = findViewById(R.id.ll_base)
        binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(this), getContentViewId(), null, false) as B
        val root = binding!!.root
        loadLayout?.setContentView(root)
        loadLayout?.setLoadFailedRetryListener {
            showLoading()
            refreshPageData()
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        onContentReady()
        setupViews(root, savedInstanceState)
        initView(root, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        inFront = true
    }

    override fun onPause() {
        inFront = false
        super.onPause()
    }

    override fun onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        stopDialog()
        super.onDestroy()
    }

    fun mBinding(): B = binding!!

    fun isPageInFront(): Boolean = inFront

    fun showLoading() {
        loadLayout?.setLayoutState(LoadLayout.STATE_LOADING)
    }

    fun showContentView() {
        loadLayout?.setLayoutState(LoadLayout.STATE_CONTENT)
    }

    open fun showNetworkErr() {
        loadLayout?.setLayoutState(LoadLayout.STATE_FAILED)
    }

    /**
     * One loading dialog per activity: cancelable applies when it is created, later calls only
     * replace a non-empty tip text.
     */
    fun showDialog(dialogTitle: String? = "", cancelable: Boolean? = false) {
        if (isFinishing) return
        if (dialog == null) {
            dialog = createLoadingDialog(dialogTitle ?: "", 1).apply { setCancelable(cancelable == true) }
        } else {
            if (!TextUtils.isEmpty(dialogTitle)) {
                dialog?.findViewById<TextView>(R.id.tv_tips)?.text = dialogTitle
            }
            if (dialog?.isShowing == false) dialog?.show()
        }
    }

    fun stopDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    fun showToast(msg: String?) {
        ToastUtils.showToast(msg)
    }

    fun jumpActivity(context: Context, cls: Class<*>, bundle: Bundle? = null, finish: Boolean = false) {
        ActivityNavigator.startActivity(context, cls, bundle, finish)
    }
}
