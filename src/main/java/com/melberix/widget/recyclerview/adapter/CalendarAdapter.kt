/*
 * Displays a calendar as a vertical list of rows, each row holding its own nested RecyclerView
 * laid out as a fixed seven-column grid of days. On every bind, a fresh CalendarItemAdapter is
 * built from that row's dates, the shared context and whatever click listener is stored at that
 * moment. A listener set with setListener therefore reaches only rows bound after the call.
 */
package com.melberix.widget.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.widget.R
import com.melberix.widget.recyclerview.calendar.CalendarModel
import com.melberix.widget.recyclerview.listener.OnDateClickListener

class CalendarAdapter(private val context: Context, private val weeks: List<CalendarModel>) :
    RecyclerView.Adapter<CalendarAdapter.ViewHolder>() {

    private var listener: OnDateClickListener? = null

    fun setListener(listener: OnDateClickListener?) {
        this.listener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each inflated row layout must contain recycler_view, or the !! throws when the holder is
         * built.
         */
        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val adapter = CalendarItemAdapter()

        adapter.setContext(context)
        // toMutableList gives the inner adapter a separate list, so its clearing and refilling
        // never alters this row's dates list.
        adapter.setDays(weeks[position].dates.toMutableList())
        holder.recyclerView.apply {
            // Seven columns, one per weekday; the grid itself never scrolls
            layoutManager = object : GridLayoutManager(this@CalendarAdapter.context, 7) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            this.adapter = adapter
        }

        adapter.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_calendar_month, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return weeks.size
    }

    fun refresh() {
    }


}
