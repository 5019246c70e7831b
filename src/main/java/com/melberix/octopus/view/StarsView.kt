package com.melberix.octopus.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.melberix.octopus.R

/**
 * A row of five stars, the first count of them lit.
 */
class StarsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        val size = resources.getDimensionPixelSize(R.dimen.stars_view_star_size)
        repeat(MAX_STARS) {
            addView(ImageView(context), LayoutParams(size, size))
        }
        setStarsCount(0)
    }

    fun setStarsCount(count: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(
                if (i < count) R.drawable.ic_star_lit else R.drawable.ic_star_unlit
            )
        }
    }

    companion object {
        private const val MAX_STARS = 5
    }
}
