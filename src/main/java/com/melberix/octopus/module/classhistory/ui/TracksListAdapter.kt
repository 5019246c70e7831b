/*
 * Binds each Track to a TextView item. Only the first item gets a 24dp start margin and only the
 * last a 24dp end margin, and the item equal to selectedTrack is marked selected. setSelectedItem
 * stores the choice and rebinds every item, so the previous selection is cleared.
 */
package com.melberix.octopus.module.classhistory.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.model.resp.Track
import com.melberix.octopus.utils.DensityUtils

class TracksListAdapter(datas: MutableList<Track>) : BaseQuickAdapter<Track, BaseViewHolder>(R.layout.layout_history_track_item, datas) {
    fun setSelectedItem(track: Track?) {
        selectedTrack = track
        notifyDataSetChanged()
    }

    /**
     * Written only through setSelectedItem, so every change also refreshes the list.
     */
    var selectedTrack: Track? = null
        private set

    override fun convert(holder: BaseViewHolder, item: Track) {

        // Only the first and the last item get an outer margin
        holder?.itemView?.layoutParams.let { layoutParams ->
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (holder!!.adapterPosition == 0) {
                    MarginLayoutParamsCompat.setMarginStart(layoutParams, DensityUtils.dpToPx(24F).toInt())
                } else {
                    MarginLayoutParamsCompat.setMarginStart(layoutParams, DensityUtils.dpToPx(0F).toInt())
                }
                if (holder.adapterPosition == data.size - 1) {
                    MarginLayoutParamsCompat.setMarginEnd(layoutParams, DensityUtils.dpToPx(24F).toInt())
                } else {
                    MarginLayoutParamsCompat.setMarginEnd(layoutParams, DensityUtils.dpToPx(0F).toInt())
                }
            }
        }
        (holder?.itemView as TextView).run {
            text = item.name
            // Compares with Track's equals; a null selection marks no item.
            isSelected = item == selectedTrack
        }
    }
}
