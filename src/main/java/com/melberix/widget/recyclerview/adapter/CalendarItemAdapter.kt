/*
 * Renders one calendar row's days as grid cells and handles taps on them. setDays copies the given
 * days into the adapter's own list, and setContext supplies the context used to look up drawables.
 * onBindViewHolder maps each day's month flag, currentType, isSelect and interceptorType to a text
 * color, a cell background and a marker view. A tap on a current-month day moves the selection to
 * it and redraws every cell, and the listener hears of any tapped day whose dayTips is not empty.
 * setContext should come before cells are bound, because every drawable lookup goes through the
 * nullable context.
 */
package com.melberix.widget.recyclerview.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.widget.R
import com.melberix.widget.recyclerview.calendar.CalendarItemModel
import com.melberix.widget.recyclerview.listener.OnDateClickListener
import java.util.ArrayList

class CalendarItemAdapter() :
    RecyclerView.Adapter<CalendarItemAdapter.ViewHolder>() {
    /**
     * Stays null until setContext is called; until then every context?. lookup yields null, so
     * backgrounds are cleared instead of set.
     */
    private var context: Context? = null
    private val days: MutableList<CalendarItemModel> = ArrayList()
    var listener: OnDateClickListener? = null



    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Replaces the contents but keeps the adapter's own list, so the caller's list is never held.
     * No notify call follows, so a change made after the adapter is attached shows only on the
     * next redraw.
     */
    fun setDays(mutableList: MutableList<CalendarItemModel>) {
        days?.clear()
        days?.addAll(mutableList)
    }


    /**
     * Inner so the click handler can read days and call notifyDataSetChanged on this adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateText: TextView = view.findViewById<TextView>(R.id.tv_date)!!
        val contentView: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.content_view)!!
        val interceptorView: View = view.findViewById<View>(R.id.view_interceptor)!!

        init {
            contentView.setOnClickListener {

                // position is the holder's current adapter position. On a current-month day, the
                // loop clears only the first selected day it finds and then marks this one; with
                // day 3 selected, tapping day 10 leaves just day 10 selected.
                val data = days[position]
                if (data.isCurrentMonth) {
                    var selectPosition = -1
                    for (i in 0 until days.size) {
                        if (days[i].isSelect) {
                            selectPosition = i
                            break
                        }
                    }
                    if (selectPosition != -1) {
                        days[selectPosition].isSelect = false
                    }
                    days[position].isSelect = true
                    notifyDataSetChanged() //刷新选中日期样式
                }
                // This check runs whether or not the day is in the current month, so the listener
                // also hears taps on labelled other-month days.
                val name = days[position].dayTips
                if (!TextUtils.isEmpty(name))
                    listener?.onDateClick(position, days[position])
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val txtDay = holder.dateText
        val day = days[position]

        txtDay.text = day.dayTips
        // Other-month days get the fixed styling in the else branch and ignore currentType,
        // isSelect and interceptorType.
        if (day.isCurrentMonth) {
            txtDay.background = null
            // Types other than 1, 2 and 3 leave the text color and cell background unchanged.
            when (day.currentType) {
                1 -> {
                    txtDay.setTextColor(Color.parseColor("#AFD7FF"))
                    holder.contentView.background =
                        context?.resources?.getDrawable(R.drawable.bg_calendar_day_perfect)
                }
                2 -> {
                    txtDay.setTextColor(Color.parseColor("#2B8DFF"))
                    holder.contentView.background =
                        context?.resources?.getDrawable(R.drawable.bg_calendar_day_lessoning)
                }
                3 -> {
                    txtDay.setTextColor(Color.parseColor("#585858"))
                    holder.contentView.background =
                        context?.resources?.getDrawable(R.drawable.bg_calendar_day_no_lesson)
                }

            }


            // Runs after the type styling so that a selected day's white text and selected
            // backgrounds override it.
            if (day.isSelect) {

                txtDay.setBackground(context?.resources?.getDrawable(R.drawable.bg_calendar_item))
                txtDay.setTextColor(Color.parseColor("#ffffff"))
                holder.contentView.background =
                    context?.resources?.getDrawable(R.drawable.bg_calendar_day_selected)
            }

            // Types 1 to 4 each show the marker with its own background; any other value hides it.
            if (day.interceptorType == 1) {
                holder.interceptorView.visibility = View.VISIBLE
                holder.interceptorView.background =
                    context?.resources?.getDrawable(R.drawable.bg_interceptor_no_lesson)
            } else if (day.interceptorType == 2) {
                holder.interceptorView.visibility = View.VISIBLE
                holder.interceptorView.background =
                    context?.resources?.getDrawable(R.drawable.bg_interceptor_no_take_the_leave)
            } else if (day.interceptorType == 3) {
                holder.interceptorView.visibility = View.VISIBLE
                holder.interceptorView.background =
                    context?.resources?.getDrawable(R.drawable.bg_interceptor_no_sign_in)
            } else if (day.interceptorType == 4) {
                holder.interceptorView.visibility = View.VISIBLE
                holder.interceptorView.background =
                    context?.resources?.getDrawable(R.drawable.bg_interceptor_take_the_leave)
            } else {
                holder.interceptorView.visibility = View.GONE
            }
            // For nonzero types the selection decides: a selected day hides the marker and an
            // unselected one shows it.
            if (day.interceptorType == 0) {
                return
            } else {
                holder.interceptorView.visibility =
                    if (day.isSelect) View.GONE else View.VISIBLE
            }


        } else {
            txtDay.background = null
            holder.contentView.background =
                context?.resources?.getDrawable(R.drawable.bg_calendar_day_other_month)
            txtDay.setTextColor(Color.parseColor("#C9E0F2"))
            holder.interceptorView.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // Empty payloads go to the base implementation, which falls back to the full two-argument
        // bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // A partial bind restyles only type and selection. It keeps the text and the marker's
            // background, and it applies the same styling whether or not the day is in the current
            // month.
            holder.dateText.background = null
            val day = days[position]
            when (day.currentType) {
                1 -> {
                    holder.dateText.setTextColor(Color.parseColor("#AFD7FF"))
                    holder.contentView.background =
                        context?.resources?.getDrawable(R.drawable.bg_calendar_day_perfect)
                }
                2 -> {
                    holder.dateText.setTextColor(Color.parseColor("#2B8DFF"))
                    holder.contentView.background =
                        context?.resources?.getDrawable(R.drawable.bg_calendar_day_lessoning)
                }
                3 -> {
                    holder.dateText.setTextColor(Color.parseColor("#585858"))
                    holder.contentView.background =
                        context?.resources?.getDrawable(R.drawable.bg_calendar_day_no_lesson)
                }

            }
            if (day.isSelect) {
                holder.dateText.setBackground(context?.resources?.getDrawable(R.drawable.bg_calendar_item))
                holder.dateText.setTextColor(Color.parseColor("#ffffff"))
                holder.contentView.background =
                    context?.resources?.getDrawable(R.drawable.bg_calendar_day_selected)
            }

            // Only the marker's visibility is refreshed, following the same selection rule as the
            // full bind.
            if (day.interceptorType == 0) {
                return
            } else {
                holder.interceptorView.visibility =
                    if (day.isSelect) View.GONE else View.VISIBLE
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_calendar_day, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return days?.size ?: 0
    }
}
