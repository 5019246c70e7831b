/*
 * Base fragment that wraps a subclass's data-binding layout inside the loading container from
 * layout_base, optionally inside a header container. onCreateView inflates the base layout, and
 * setupContent inflates the binding, places it and calls onBindView; the onViewCreated hook runs
 * after that. Dialog calls go to a RootActivity host when there is one, and otherwise to a dialog
 * this fragment owns. A load-failure retry shows loading and calls loadData. EventBus registration
 * in onCreate and unregistration in onDestroy both depend on isEventBusEnabled, so that method
 * must return the same value both times.
 */
package com.melberix.octopus.base.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.BarUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.dialog.createLoadingDialog
import com.melberix.octopus.base.ui.extensions.showImmersiveDialog
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.HeaderViewHolder
import com.melberix.octopus.utils.ToastUtils
import com.melberix.octopus.view.HeaderViewContainer
import com.melberix.octopus.view.loadlayout.LoadLayout
import com.trello.rxlifecycle3.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

/**
 * 公共Fragment基类
 */
abstract class RootFragment<RB : ViewDataBinding?> : RxFragment() {
  /**
   * Set in onAttach. It supplies the dialog context, the header container's context and the
   * binding inflater context.
   */
  private var mActivity: Activity? = null
  private var rootView: View? = null
  private var headerHelper: HeaderViewHolder? = null
  private var headerViewContainer: HeaderViewContainer? = null
  private var dialog: Dialog? = null
  @JvmField
  protected var binding: RB? = null
  private var loadLayout: com.melberix.octopus.view.loadlayout.LoadLayout? = null
  /**
   * Both callbacks hop to the UI thread. Only a regained connection can trigger a reload, and only
   * while the fragment is visible.
   */
  private val networkCallback = object : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: android.net.Network) {
      super.onAvailable(network)
      currentActivity()?.runOnUiThread { reloadIfVisible(true) }
    }

    override fun onLost(network: android.net.Network) {
      super.onLost(network)
      currentActivity()?.runOnUiThread { reloadIfVisible(false) }
    }
  }

  /**
   * Without a RootActivity host, the dialog is created once. Later calls only replace the text
   * when the title is non-empty, so showDialog("A") followed by showDialog() still shows "A".
   * cancelable only takes effect on the first creation, and null counts as false.
   */
  fun showDialog(dialogTitle: String? = "", cancelable: Boolean? = false) {
    val activity = this.mActivity
    if (activity is RootActivity<*>) {
      activity.showDialog(dialogTitle, cancelable)
    } else {
      if (dialog == null) {
        dialog = createDialog(dialogTitle ?: "")?.apply {
          setCancelable(cancelable == true)
        }
      } else {
        if (!TextUtils.isEmpty(dialogTitle)) {
          dialog?.findViewById<TextView>(R.id.tv_tips)?.text = dialogTitle
        }
      }
      dialog?.showImmersiveDialog(activity)
    }
  }

  fun showLoading() {
    // Throws if called before onCreateView has set loadLayout. State 1 is the same state
    // setupContent applies first.
    loadLayout!!.setLayoutState(1)
  }

  fun dismissDialog() {
    val activity = this.mActivity
    if (activity is RootActivity<*>) {
      activity.stopDialog()
    } else {
      if (null != dialog) {
        if (dialog!!.isShowing) {
          dialog!!.dismiss()
        }
      }
    }
  }

  open fun useHeader(): Boolean = false

  open fun isEventBusEnabled(): Boolean = false

  fun createDialog(dialogTitle: String?): Dialog? {
    dialog = mActivity?.let { it.createLoadingDialog(dialogTitle ?: "", 1) }
    return dialog
  }

  protected abstract fun loadData()

  open fun onViewCreated() {}

  protected abstract fun getLayoutId(): Int

  /**
   * 绑定控件
   *
   * @param rootView 布局根View
   * @param savedInstanceState 上一次已经销毁了重建的Bundle
   */
  protected abstract fun onBindView(rootView: View, savedInstanceState: Bundle?)

  protected open fun initBinding() {
    // Before onAttach, the layout is inflated with the application context instead.
    val context = mActivity ?: Utils.getApp()
    binding = DataBindingUtil.inflate(
      LayoutInflater.from(context), getLayoutId(), null, false
    )
  }

  protected fun currentActivity(): Activity? = mActivity

  override fun onAttach(activity: Activity) {
    this.mActivity = activity
    super.onAttach(activity)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (isEventBusEnabled()) {
      EventBus.getDefault().register(this)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The base layout is inflated with no parent, so its root view's XML layout params are not
    // applied.
    rootView = inflater.inflate(R.layout.layout_base, null)
    rootView?.setOnTouchListener { v: View, event: MotionEvent -> onTouch(v, event) }
    setupContent(rootView!!, container, savedInstanceState)
    onViewCreated()
    return rootView
  }

  private fun setupContent(rootView: View, container: ViewGroup?, savedInstanceState: Bundle?) {
    loadLayout = rootView.findViewById<View>(R.id.ll_base) as LoadLayout
    if (loadLayout != null) loadLayout!!.setLayoutState(1)
    // A layout id of 0 fails fast here, and a layout without data binding fails right after
    // initBinding.
    if (getLayoutId() == 0) {
      throw RuntimeException("请设置布局文件")
    }
    //初始化 DataBinding
    initBinding()
    if (null == binding) {
      throw RuntimeException("布局文件需要支持DataBinding")
    }
    // In both branches onBindView receives the binding root. With a header, that root sits inside
    // a HeaderViewContainer, which is placed into loadLayout.
    if (useHeader()) {
      headerHelper = HeaderViewHolder()
      this.headerViewContainer = HeaderViewContainer(mActivity!!)
      if (headerViewContainer != null) headerViewContainer!!.setContentView(
        binding!!.root
      )
      if (headerHelper != null) headerHelper!!.setHeaderViewContainer(
        headerViewContainer!!
      )
      // Status-bar padding is added only for a RootActivity host whose isKitkat is true.
      if (mActivity is RootActivity<*> && (mActivity as RootActivity<*>).isKitkat) {
        headerViewContainer?.setHeaderPaddingTop(BarUtils.getStatusBarHeight())
      }
      if (loadLayout != null) loadLayout!!.setContentView(headerViewContainer)
      onBindView(binding!!.root, savedInstanceState)
    } else {
      if (loadLayout != null) loadLayout!!.setContentView(binding!!.root)
      onBindView(binding!!.root, savedInstanceState)
    }
    if (loadLayout != null) loadLayout!!.setLoadFailedRetryListener { onRetry() }
  }

  private fun onRetry() {
    showLoading()
    loadData()
  }

  override fun onDestroy() {
    super.onDestroy()
    if (isEventBusEnabled()) {
      EventBus.getDefault().unregister(this)
    }
  }

  override fun onResume() {
    super.onResume()
    if (shouldReloadOnResume()) {
      loadData()
    }
  }

  fun shouldReloadOnResume(): Boolean = false

  private fun reloadIfVisible(isConnected: Boolean) {
    // isVisible is false while the fragment is hidden or not added, so no reload happens then.
    if (!isVisible) return
    if (isConnected) {
      loadData()
    }
  }

  fun showContentView() {
    // State 2 replaces the loading state 1 that was set during setupContent.
    loadLayout!!.setLayoutState(2)
  }

  fun showToast(msg: String?) {
    ToastUtils.showToast(msg)
  }

  fun jumpActivity(
    context: Context, cls: Class<*>,
    bundle: Bundle? = null, finish: Boolean = false
  ) {
    ActivityNavigator.startActivity(context, cls, bundle, finish)
  }

  fun getBinding(): RB {
    // This builds the binding on demand if it is read before onCreateView, using the same context
    // fallback as initBinding.
    if (null == binding) initBinding()
    return binding!!
  }

  fun mBinding(): RB = getBinding()

  private fun onTouch(v: View, event: MotionEvent): Boolean {
    // Returning true consumes every touch that reaches the root, so it does not pass on to views
    // behind the fragment.
    return true
  }
}
