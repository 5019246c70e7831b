package com.melberix.octopus.view.loadlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.melberix.octopus.R

/**
 * Shows one of: loading (state 1), the content (state 2) or a load failure with retry (state 3).
 */
class LoadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var contentView: View? = null
    private val loadingView = ProgressBar(context)
    private val failedView = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.load_failed_retry)
    }
    private var retryListener: (() -> Unit)? = null

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(failedView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        failedView.setOnClickListener { retryListener?.invoke() }
        setLayoutState(1)
    }

    fun setContentView(view: View?) {
        contentView?.let { removeView(it) }
        contentView = view
        view?.let { addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    }

    fun setLayoutState(state: Int) {
        loadingView.visibility = if (state == 1) VISIBLE else GONE
        contentView?.visibility = if (state == 2) VISIBLE else GONE
        failedView.visibility = if (state == 3) VISIBLE else GONE
    }

    fun setLoadFailedRetryListener(listener: () -> Unit) {
        retryListener = listener
    }
}
