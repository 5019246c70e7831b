/*
 * Binds one Positions row of the dropdown: its subject name, a click callback, a press highlight,
 * its spacing and its selected styling. The touch listener swaps in the hover drawable on press.
 * On release or cancel it restores the background chosen by the isSelected value captured at bind
 * time. It returns false so the touch still reaches the click handling.
 */
package com.melberix.octopus.module.booking.ui

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.defaultTypeface
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.model.resp.Positions
import com.melberix.octopus.utils.DensityUtils

class PositionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("ClickableViewAccessibility")
    fun bind(
        position: Int,
        item: Positions,
        onClickListener: ((View, Positions) -> Unit)?,
        isSelected: Boolean
    ) {
        subjectText.text = item.subject_name
        subjectText.setClickListener {
            onClickListener?.invoke(subjectText, item)
        }

        subjectText.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    subjectText.background = loadDrawable(R.drawable.yellow_round_track_hover_img)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    subjectText.background = loadDrawable(
                        if (isSelected) R.drawable.yellow_round_track_img else R.drawable.drawable_transparent
                    )
                }
            }
            false
        }

        // Every row except the first gets a 15dp top margin, which spaces the rows without a gap
        // above the list; the margin is only written when the layout params carry margins.
        val margin = DensityUtils.dpToPx(15f).toInt()
        val params = subjectText.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            if (position != 0) {
                params.topMargin = margin
            } else {
                params.topMargin = 0
            }
        }
        // Selected rows use defaultTypeface and the yellow track; other rows are set back to the
        // default typeface and a transparent background, which recycled views need.
        if (isSelected) {
            subjectText.setTypeface(defaultTypeface())
            subjectText.background = loadDrawable(R.drawable.yellow_round_track_img)
        } else {
            subjectText.setTypeface(Typeface.DEFAULT)
            subjectText.background = loadDrawable(R.drawable.drawable_transparent)
        }
    }

    private fun loadDrawable(@DrawableRes resId: Int): Drawable? {
        // Bounds are set to the drawable's intrinsic size before it is returned, and only when a
        // drawable came back.
        val drawable = ResourcesCompat.getDrawable(itemView.resources, resId, null)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    /**
     * This property initializer runs when the holder is constructed, so the view is found before
     * bind is ever called, even though it is declared after the methods.
     */
    val subjectText: TextView = itemView.findViewById(R.id.subject_item_view)
}
