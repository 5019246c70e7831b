/*
 * Binds each timetable entry to a card row in a list. A numeric status picks the card background,
 * the status label and the label colour, and for some statuses the tint of the edit and cancel
 * icons. The model's boolean flags decide whether those icons and their labels show. A tap on
 * cancel reports an exposure event and hands the entry's ids and formatted start time to
 * `listener`. A tap on edit reports an exposure event and opens the booking screen for that entry.
 */
package com.melberix.octopus.module.timetable.ui

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.calendar.callback.RangeResultCallback
import com.melberix.octopus.model.viewmodel.CourseTimeTableViewModel
import com.melberix.octopus.module.booking.ui.BookingCourseActivity
import com.melberix.octopus.utils.ResourceUtils
import org.joda.time.DateTime

class CourseTimetableRecyclerViewAdapter(datas: MutableList<CourseTimeTableViewModel>) :
    BaseQuickAdapter<CourseTimeTableViewModel, BaseViewHolder>(R.layout.item_course_timetable_recyclerview, datas) {

    /**
     * This is null until the owner assigns it; with no listener, a cancel tap only sends the
     * exposure report and nothing else happens.
     */
    var listener: RangeResultCallback? = null

    override fun convert(holder: BaseViewHolder, model: CourseTimeTableViewModel) {
        holder?.setText(R.id.tv_time, model?.timeStr)
        // A null status, or any value outside 0–6, matches no branch, so nothing is set and the
        // row keeps the background and label its recycled view already had.
        when (model?.status) {
            0 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_classing_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_classing))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#ffffff"))
            }
            1 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_not_started_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_unstart))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#ffffff"))
            }
            2 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_classing_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_pre_classing))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#ffffff"))
            }
            3 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_classing_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_waiting))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#ffffff"))
            }
            4 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_class_cut_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_kuangke))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#FF7676"))
            }
            5 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_class_over_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_after_class))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#585858"))
            }
            6 -> {
                holder?.setBackgroundResource(R.id.container_root, R.drawable.card_class_over_img)
                holder?.setText(R.id.tv_status, ResourceUtils.getString(R.string.str_calendar_list_cancel))
                holder?.setTextColor(R.id.tv_status, Color.parseColor("#585858"))
            }
        }
        // Yellow action icons for statuses 0, 2 and 3, blue ones for status 1
        when {
            // Statuses 4–6 and unknown values set no icon image, so the icons keep their layout
            // default or recycled image; whether they show is still decided by the flags below.
            model?.status == 0 || model?.status == 2 || model?.status == 3 -> {
                holder?.setImageResource(R.id.iv_edit, R.mipmap.edit_yellow_btn)
                holder?.setImageResource(R.id.iv_delete, R.mipmap.cancel_yellow_btn)
            }
            model?.status == 1 -> {
                holder?.setImageResource(R.id.iv_edit, R.mipmap.edit_blue_btn)
                holder?.setImageResource(R.id.iv_delete, R.mipmap.cancel_blue_btn)
            }
        }
        // Each icon shows only when its flag is true; a null flag hides it.
        holder?.setGone(R.id.iv_edit, !(model?.is_modifiable ?: false))
        holder?.setGone(R.id.iv_delete, !(model?.is_cancelable ?: false))
        // Each icon's word shows and hides with it.
        holder?.setGone(R.id.iv_edit_label, !(model?.is_modifiable ?: false))
        holder?.setGone(R.id.iv_delete_label, !(model?.is_cancelable ?: false))
        // Both click listeners are set again on every bind, so a recycled view always acts on the
        // model it currently shows.
        holder?.getView<ImageView>(R.id.iv_delete)?.setOnClickListener {
            ReportHelper.reportExposure(1003)
            // `time_slot` is in seconds and `DateTime` expects milliseconds; for example,
            // 1_600_000_000 becomes 1_600_000_000_000 and is formatted in the default time zone.
            // Missing ids become 0, and a missing `time_slot` gives the epoch.
            listener?.onResult(model?.id ?: 0L, model?.subject_id ?: 0L, DateTime((model?.time_slot ?: 0L) * 1000L).toString("YYYY-MM-dd HH:mm"))
        }
        holder?.getView<ImageView>(R.id.iv_edit)?.setOnClickListener {
            ReportHelper.reportExposure(1002)
            // Missing values are passed as -1 here, while the cancel path uses 0.
            BookingCourseActivity.startWithAttendance(context, model?.subject_id ?: -1L, model?.id ?: -1L, model?.time_slot ?: -1L)
        }
    }
}
