/*
 * Presenter-backed version of the dialog-style container. A subclass layout is inflated lazily
 * through contentBinding and placed in a shared frame below a title bar with a back button, and an
 * optional subclass menu view can sit at the end of that bar. setupViews sets the title, adds and
 * initialises the content, and then adds the menu, so a gravity chosen during
 * initDialogContentView is already stored when the menu's params are built. Later calls to
 * setMenuGravity rewrite the vertical bias on the menu's existing params.
 */
package com.melberix.octopus.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melberix.im.ViewClickSound
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseMVPActivity
import com.melberix.octopus.base.ui.Presenter
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.databinding.ActivityCommonDialogBinding

/**
 * 通用的对话框容器
 */
abstract class CommonDialogMVPActivity<B : ViewDataBinding, P : Presenter> : BaseMVPActivity<ActivityCommonDialogBinding, P>() {
    /**
     * Cached content binding, null until contentBinding first runs.
     */
    private var binding: B? = null

    private var titleMenuView: View? = null
    /**
     * Read by applyMenuGravity; stays NONE, which centres the menu, until changed.
     */
    private var menuGravity = TitleGravity.NONE

    /**
     * Inflates without a parent, so the root gets layout params only when added to the content
     * frame; each later call returns the cached binding.
     */
    fun contentBinding(): B {
        if (binding == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(this), getDialogContentViewId(), null, false)
        }
        return binding!!
    }

    override fun getContentViewId(): Int = R.layout.activity_common_dialog

    @LayoutRes
    abstract fun getDialogContentViewId(): Int

    public abstract fun getTitleString(): String
    abstract fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?)

    /**
     * Null means no menu view is added, and setMenuGravity then only stores the value.
     */
    open fun onCreateTitleMenuView(): View? = null

    override fun setupViews(contentView: View?, savedInstanceState: Bundle?) {
        mBinding().let {
            it.commonBack.setThrottledClickListener {
                ViewClickSound.playBackSound()
                // Calls finish directly, so this button does not consult a subclass's
                // onBackPressed.
                finish()
            }
            it.commonTitleText.text = getTitleString()
            val contentView = contentBinding()!!.root
            it.contentFrame.addView(contentView)
            initDialogContentView(contentView, savedInstanceState)
            // Must follow initDialogContentView for a gravity set there to reach the new menu's
            // params.
            addTitleMenuView()
        }
    }

    fun setTitle(title: String) {
        mBinding().commonTitleText.text = title
    }

    fun setMenuGravity(gravity: TitleGravity) {
        menuGravity = gravity
        titleMenuView?.let { menuView ->
            val layoutParams = menuView.layoutParams as? ConstraintLayout.LayoutParams ?: return
            applyMenuGravity(layoutParams)
            // Assigning the changed params back to the view triggers a layout request, so the new
            // bias is applied.
            menuView.layoutParams = layoutParams
        }
    }

    private fun addTitleMenuView() {
        val menuView = onCreateTitleMenuView()
        titleMenuView = menuView
        menuView?.let { view ->
            val container = mBinding().titleMenuContainer
            container.addView(view, createMenuLayoutParams(view))
        }
    }

    //标题栏菜单VIEW的布局参数：沿用其原有的宽/高和边距，并靠末端放置。
    private fun createMenuLayoutParams(view: View): ConstraintLayout.LayoutParams {
        // For example, a menu with marginStart 12 and height MATCH_PARENT keeps both values on
        // params pinned to all parent edges; a view with no params stays wrap-content with zero
        // margins.
        val params = defaultLayoutParams()
        view.layoutParams?.let { layoutParams ->
            params.width = layoutParams.width
            params.height = layoutParams.height
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = marginLayoutParams.topMargin
                params.marginStart = marginLayoutParams.marginStart
                params.marginEnd = marginLayoutParams.marginEnd
                params.bottomMargin = marginLayoutParams.bottomMargin
            }
        }
        applyMenuGravity(params)
        return params
    }

    private fun defaultLayoutParams(): ConstraintLayout.LayoutParams {
        val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        // With both horizontal edges constrained, bias 1 places the menu at the end side.
        params.horizontalBias = 1f
        return params
    }

    /**
     * NONE resets the bias to 0.5, so the menu stays vertically centred.
     */
    private fun applyMenuGravity(params: ConstraintLayout.LayoutParams) {
        when (menuGravity) {
            TitleGravity.TOP -> params.verticalBias = 0f
            TitleGravity.BOTTOM -> params.verticalBias = 1f
            else -> params.verticalBias = 0.5f
        }
    }
}
