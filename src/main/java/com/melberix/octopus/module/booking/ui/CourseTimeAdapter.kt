/*
 * Shows a list of course time slots and lets the user select at most one row at a time. Rows whose
 * state is NOT_FULL are enabled; rows in any other state are disabled, greyed out and show a full
 * marker. The selected index lives in the companion object, so every instance of this adapter
 * shares it. Tapping a row updates that row's own views directly and reports the chosen
 * CourseCalendar to the click listener, or null when the row is deselected. It then sends a
 * SelectionPayload to the previously selected row, so only that row's highlight is cleared,
 * through the partial bind.
 */
package com.melberix.octopus.module.booking.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.defaultTypeface
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.model.resp.CourseCalendar
import com.melberix.octopus.utils.formatTime

/**
 * @Description 课程时间表，适配器
 */
class CourseTimeAdapter : RecyclerView.Adapter<CourseTimeAdapter.CourseCalendarViewHolder>() {
    companion object {

        /**
         * Index of the selected row, or NO_POSITION when nothing is selected; setItems resets it
         * and toggleSelection rewrites it.
         */
        private var selectedPosition = RecyclerView.NO_POSITION
    }

    private var items: List<CourseCalendar> = arrayListOf()
    private var onItemClickListener: ((CourseCalendar?) -> Unit)? = null

    fun setOnItemClickListener(listener: ((CourseCalendar?) -> Unit)?) {
        this.onItemClickListener = listener
    }

    fun setItems(items: List<CourseCalendar>) {
        // The list is copied so later changes to the caller's list do not reach the adapter, and
        // the selection is cleared with a null callback so nothing from the old list stays chosen.
        this.items = ArrayList(items)
        selectedPosition = RecyclerView.NO_POSITION
        onItemClickListener?.invoke(null)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseCalendarViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CourseCalendarViewHolder(inflater.inflate(R.layout.layout_item_time, parent, false))
    }

    override fun onBindViewHolder(holder: CourseCalendarViewHolder, position: Int) {
        holder.bind(position, items[position], onItemClickListener)
    }

    override fun onBindViewHolder(holder: CourseCalendarViewHolder, position: Int, payloads: MutableList<Any>) {
        // A SelectionPayload only clears the highlight and bold typeface, skipping the full rebind
        // of text, colours and click listener; any other payload falls back to the full bind.
        if (payloads.any { it is SelectionPayload }) {
            holder.resetState()
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    inner class CourseCalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemBackground: View = itemView.findViewById(R.id.item_time_bg)
        private val timeText: TextView = itemView.findViewById(R.id.item_time_text)
        private val fullImage: ImageView = itemView.findViewById(R.id.time_full_img)

        fun bind(
            position: Int,
            calendar: CourseCalendar,
            onClick: ((CourseCalendar?) -> Unit)?
        ) {
            if (calendar.state == CourseCalendar.NOT_FULL) {
                itemView.isEnabled = true
                itemBackground.isEnabled = true
                fullImage.visibility = View.GONE
                timeText.setTextColor(
                    ResourcesCompat.getColor(
                        itemView.resources,
                        R.color.color_585858, null
                    )
                )
            } else {
                itemView.isEnabled = false
                itemBackground.isEnabled = false
                fullImage.visibility = View.VISIBLE
                timeText.setTextColor(ResourcesCompat.getColor(itemView.resources,
                    R.color.color_c8dcef, null))
            }
            timeText.text = formatTime(calendar.class_time)

            // Views are recycled, so a row that is not at selectedPosition must be reset
            // explicitly or it could keep another row's highlight.
            if (position == selectedPosition) {
                itemBackground.isSelected = true
                timeText.setTypeface(defaultTypeface())
            } else {
                resetState()
            }


            itemView.setClickListener {
                toggleSelection(position, calendar, onClick)
            }
        }

        private fun toggleSelection(
            position: Int,
            calendar: CourseCalendar?,
            onClick: ((CourseCalendar?) -> Unit)?
        ) {
            SoundEffects.playButtonClick()
            val isSelected = !itemBackground.isSelected
            itemBackground.isSelected = isSelected
            // Example: with row 2 selected, tapping row 5 selects row 5, sets selectedPosition to
            // 5, passes row 5's calendar to the listener and sends the payload to row 2. Tapping
            // row 5 again sets NO_POSITION and sends null, and no notify is sent because
            // lastSelected equals the position.
            val lastSelected = selectedPosition
            if (isSelected) {
                selectedPosition = position
                timeText.typeface = defaultTypeface()
                onClick?.invoke(calendar)
            } else {
                selectedPosition = RecyclerView.NO_POSITION
                timeText.typeface = Typeface.DEFAULT
                onClick?.invoke(null)
            }

            if (lastSelected != position) {
                notifyItemChanged(lastSelected, SelectionPayload())
            }
        }

        fun resetState() {
            itemBackground.isSelected = false
            timeText.typeface = Typeface.DEFAULT
        }
    }

    private class SelectionPayload
}
