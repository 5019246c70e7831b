package com.melberix.octopus.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * Wraps a page's content below a header area whose top padding leaves room for the status bar.
 */
class HeaderViewContainer(context: Context) : FrameLayout(context) {
    fun setContentView(view: View) {
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHeaderPaddingTop(top: Int) {
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }
}
