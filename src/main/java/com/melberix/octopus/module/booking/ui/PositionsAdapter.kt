/*
 * Lists Positions entries for a dropdown filter and highlights the one equal to the stored
 * selection. The selection is matched by item equality rather than by index. A click only forwards
 * the view and item to the listener; the highlight moves only when setSelectedPosition is called,
 * which rebinds every row.
 */
package com.melberix.octopus.module.booking.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.model.resp.Positions

/**
 * @Description 用于筛选的下拉框
 */
class PositionsAdapter : RecyclerView.Adapter<PositionsViewHolder>() {
    private var items: List<Positions> = arrayListOf()
    private var onItemClickListener: ((View, Positions) -> Unit)? = null
    private var selectedPosition: Positions? = null

    /**
     * Returns the adapter's internal copy made in setItems.
     */
    fun getItems() = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PositionsViewHolder(
            inflater.inflate(
                R.layout.layout_spinner_drop_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PositionsViewHolder, position: Int) {
        holder.bind(position, items[position], onItemClickListener, items[position] == selectedPosition)
    }

    fun setOnItemClickListener(listener: ((View, Positions) -> Unit)?) {
        this.onItemClickListener = listener
    }

    fun setItems(items: List<Positions>) {
        // Replacing the items copies the list and clears the selection, so no old item stays
        // highlighted.
        this.items = ArrayList(items)
        setSelectedPosition(null)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Positions?) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
