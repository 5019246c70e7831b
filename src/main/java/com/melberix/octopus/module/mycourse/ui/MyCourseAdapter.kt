/*
 * Binds CourseItem data to a course card layout through BaseQuickAdapter's convert callback. For
 * each item, convert sets margins, cover, point name, time and medal icons. It styles the status
 * chip from CourseStateConfig and the tag from CourseTag, then applies the current-week highlight,
 * the lock mask and the reward countdown. Every branch writes both the shown and the hidden state,
 * because holders are recycled and would otherwise keep another item's look.
 */
package com.melberix.octopus.module.mycourse.ui

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadResource
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.model.resp.course.CourseItem
import com.melberix.octopus.utils.formatCountdown
import com.melberix.octopus.utils.formatDateTime
import com.melberix.octopus.utils.DensityUtils

class MyCourseAdapter(data: MutableList<CourseItem>) :
    BaseQuickAdapter<CourseItem, BaseViewHolder>(R.layout.layout_my_course_item, data), LifecycleObserver {

    /**
     * 应用课程状态样式到布局
     * @param status 状态 key (如 "HAVING_CLASS")
     * @param view 状态显示的 TextView
     */
    private fun applyStatus(status: String, view: TextView?) {
        val config = CourseStateConfig.fromKey(status)
        // mutate gives this chip its own drawable state, so recoloring it does not change other
        // items that load the same shape resource.
        val shape = ContextCompat.getDrawable(context, R.drawable.shape_my_course_status)?.mutate() as? GradientDrawable

        // 处理状态标签
        if (config != null) {
            // 使用 Shape 形式设置样式
            shape?.setColor(ContextCompat.getColor(context, config.solidColor))
            val strokeColor = ContextCompat.getColor(context, config.strokeColor)
            // The stroke is 2dp wide. An unknown status, including the empty string passed for a
            // null state, takes the else branch and hides the chip.
            shape?.setStroke(DensityUtils.dpToPx(2f).toInt(), strokeColor)

            view?.apply {
                isVisible = true
                setText(config.textRes)
                setTextColor(ContextCompat.getColor(context, config.textColor))
                background = shape
            }
        } else {
            // 如果没有匹配到状态，隐藏状态标签
            view?.isGone = true
        }
    }

    /**
     * Only the first item gets a 24dp start margin, and the others get 0; every item gets a 16dp
     * end margin. Params that are not MarginLayoutParams are left as they are.
     */
    private fun applyItemMargins(holder: BaseViewHolder, position: Int) {
        val lp = holder.itemView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (position == 0) {
                MarginLayoutParamsCompat.setMarginStart(lp, DensityUtils.dpToPx(24f).toInt())
                MarginLayoutParamsCompat.setMarginEnd(lp, DensityUtils.dpToPx(16f).toInt())
            } else {
                MarginLayoutParamsCompat.setMarginStart(lp, DensityUtils.dpToPx(0f).toInt())
                MarginLayoutParamsCompat.setMarginEnd(lp, DensityUtils.dpToPx(16f).toInt())
            }
        }
    }

    /**
     * 应用标签样式
     * @param tagName 标签 Key (如 "补课", "调课")
     * @param view 标签 TextView
     */
    private fun applyTag(tagName: String?, view: TextView?) {
        // Only an exact match on the tag's display text gives a config, so a null or unknown
        // tag_name hides the label.
        val tagConfig = CourseTag.fromKey(tagName)
        if (tagConfig != null) {
            // 处理调课标签
            // 使用 Shape 形式设置样式
            val shape = ContextCompat.getDrawable(context, R.drawable.shape_my_course_tag) as? GradientDrawable

            view?.apply {
                isVisible = true
                // 只给 Shape 着色，不设置为标签背景
                shape?.setColor(ContextCompat.getColor(context, tagConfig.solidColor))
                // The raw tagName is shown as the label text, which works because the key is the
                // display string.
                text = tagName
                setTextColor(ContextCompat.getColor(context, tagConfig.textColor))
            }
        } else {
            // 如果不匹配任何标签，隐藏
            view?.isGone = true
        }
    }

    /**
     * The four medal slots are filled in fixed order from item.medals. For example, with two
     * medals, preview and review are shown and tower and homework are hidden.
     */
    private fun bindMedals(item: CourseItem, holder: BaseViewHolder) {
        val medalViewIds = listOf(
            R.id.medal_preview,
            R.id.medal_review,
            R.id.medal_tower,
            R.id.medal_homework
        )
        val medalCount = item.medals?.size ?: 0
        medalViewIds.forEachIndexed { index, id ->
            holder.getView<ImageView>(id)?.let { imageView ->
                if (index < medalCount) {
                    imageView.isVisible = true
                    item.medals?.getOrNull(index)?.let {
                        // A locked medal shows the inactive icon when the whole course is locked,
                        // and the locked icon otherwise. An unlocked medal shows active if
                        // rewarded and inactive if not.
                        val res = if (it.is_locked) {
                            if (item.isLocked) R.drawable.ic_course_medal_inactive else R.drawable.ic_course_medal_locked
                        } else {
                            if (it.is_rewarded) R.drawable.ic_course_medal_active else R.drawable.ic_course_medal_inactive
                        }
                        imageView.setImageResource(res)
                    }
                } else {
                    imageView.isGone = true
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: CourseItem) {
        // Stops binding when there is no holder; a null item hides the whole card instead of
        // leaving stale content.
        val position = holder?.adapterPosition ?: return
        if (item == null) {
            holder.itemView.isVisible = false
            return
        }
        applyItemMargins(holder, position)
        // 设置课程封面图片
        if (!TextUtils.isEmpty(item.cover_url)) {
            holder.getView<ImageView>(R.id.record_cover_img)?.loadUrl(item.cover_url ?: "")
        } else {
            // 使用默认占位图
            holder.getView<ImageView>(R.id.record_cover_img)
                ?.loadResource(R.drawable.img_course_placeholder)
        }

        // 设置知识点名称
        holder.getView<TextView>(R.id.tv_point_record_name)?.apply {
            this.text = item.point?.alias_name
        }

        // 设置上课时间
        holder.getView<TextView>(R.id.tv_course_time)?.apply {
            // A missing time_slot is formatted as 0L rather than skipped.
            this.text = formatDateTime(item.time_slot ?: 0L)
        }

        bindMedals(item, holder)

        // 应用状态样式 (上课中/待开课/已上完)
        val status = item.state ?: ""
        applyStatus(
            status,
            holder.getView<TextView>(R.id.tv_status)
        )

        // 应用标签样式 (调课/补课)
        applyTag(
            item.tag_name,
            holder.getView<TextView>(R.id.tv_course_tag)
        )

        holder.getView<TextView>(R.id.tv_commented)?.apply {
            visibility = if (item.is_commented == true) View.VISIBLE else View.GONE
        }
        // Current-week items get the highlight mask and bold blue time text; others get normal
        // dark text. Both branches reset color and typeface for recycled views.
        if (item.isCurrentWeek()) {
            //本周课程显示背景
            holder.getView<View>(R.id.fl_highlight_mask)?.isVisible = true
            //蓝色字体文案
            holder.getView<TextView>(R.id.tv_course_time)
                ?.setTextColor(ContextCompat.getColor(context, R.color.color_ff0090ff))
            holder.getView<TextView>(R.id.tv_course_time)
                ?.setTypeface(null, Typeface.BOLD)
        } else {
            //非本周课程隐藏背景
            holder.getView<View>(R.id.fl_highlight_mask)?.isVisible = false
            //深色字体文案
            holder.getView<TextView>(R.id.tv_course_time)
                ?.setTextColor(ContextCompat.getColor(context, R.color.color_555555))
            holder.getView<TextView>(R.id.tv_course_time)
                ?.setTypeface(null, Typeface.NORMAL)
        }
        //锁定课程遮罩
        holder.getView<View>(R.id.fl_lock_mask)?.isVisible = item.isLocked
        // The countdown is shown only for a positive rewardRemainTime, and is multiplied by 1000
        // before formatting; for example, 90 becomes formatCountdown(90000). Zero or less hides
        // it.
        holder.getView<TextView>(R.id.tv_reward_remain_time)?.apply {
            val rewardRemainTime = item.rewardRemainTime
            if (rewardRemainTime > 0) {
                visibility = View.VISIBLE
                text = formatCountdown(rewardRemainTime * 1000)
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun replaceData(data: Collection<CourseItem>) {
        super.replaceData(data)
    }
}
