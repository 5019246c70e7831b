package com.melberix.octopus.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A page body with a header strip above it; the header's top padding keeps it clear of the status
 * bar.
 */
class HeaderViewContainer(context: Context) : LinearLayout(context) {
    private val header = FrameLayout(context)

    init {
        orientation = VERTICAL
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setContentView(view: View) {
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setHeaderPaddingTop(paddingTop: Int) {
        header.setPadding(header.paddingLeft, paddingTop, header.paddingRight, header.paddingBottom)
    }
}
