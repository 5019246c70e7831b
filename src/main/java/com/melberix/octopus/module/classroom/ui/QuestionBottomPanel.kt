package com.melberix.octopus.module.classroom.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Bottom panel of the question page. While click is enabled (collapsed) the panel takes every
 * touch itself, so a tap anywhere on it expands it; once expanded its children get the touches.
 */
class QuestionBottomPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private var enableClick = true

    fun setEnableClick(enable: Boolean) {
        enableClick = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = enableClick || super.onInterceptTouchEvent(ev)
}
