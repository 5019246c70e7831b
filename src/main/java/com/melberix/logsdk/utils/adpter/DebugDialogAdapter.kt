/*
 * RecyclerView adapter that shows each string of the given list as one text row and reports taps,
 * by position, to an optional listener.
 */
package com.melberix.logsdk.utils.adpter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sdk.logging.R

class DebugDialogAdapter(dadas: List<String>) :
    RecyclerView.Adapter<DebugDialogAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! fails fast if the item_debug_dialog layout lacks tv_content.
         */
        val title: TextView = view.findViewById<TextView>(R.id.tv_content)!!
    }


    /**
     * Both row count and binding read this list directly, so its size bounds the valid positions.
     */
    private val items = dadas

    private var listener:OnItemClickListener?=null

    interface OnItemClickListener {

        fun onItemClick(position: Int)

    }

    /**
     * Passing null clears the listener, and taps are then ignored.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_debug_dialog, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.title.text = items[position]
        // The listener gets the position captured when this row was bound.
        viewHolder.title.setOnClickListener {
            listener?.onItemClick(position)
        }
    }


    override fun getItemCount(): Int = items.size
}
