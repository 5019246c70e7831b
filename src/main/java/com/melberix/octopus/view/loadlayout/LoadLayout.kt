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
 * Holds a page's content and shows one of three states over it: loading, the content, or the
 * load-failed page whose tap retries.
 */
class LoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val loadingView = ProgressBar(context)
    private val failedView = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.load_failed_retry)
    }
    private var contentView: View? = null

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(failedView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setLayoutState(STATE_LOADING)
    }

    fun setContentView(view: View?) {
        contentView?.let { removeView(it) }
        contentView = view
        view?.let { addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        setLayoutState(STATE_LOADING)
    }

    fun setLoadFailedRetryListener(listener: () -> Unit) {
        failedView.setOnClickListener { listener() }
    }

    fun setLayoutState(state: Int) {
        loadingView.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        contentView?.visibility = if (state == STATE_CONTENT) View.VISIBLE else View.INVISIBLE
        failedView.visibility = if (state == STATE_FAILED) View.VISIBLE else View.GONE
    }

    companion object {
        const val STATE_LOADING = 1
        const val STATE_CONTENT = 2
        const val STATE_FAILED = 3
    }
}
