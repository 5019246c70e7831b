/*
 * Shows one task card on a course detail screen by filling an inflated card layout from the
 * callbacks of its AbstractTaskView base. showCompleted, showLocked and showUncompleted set the
 * tip text. The completed path also swaps the card and tip backgrounds and paints the task-type
 * badge with a gradient clipped to a trapezoid. That badge bitmap is held in a WeakReference on
 * the companion, so all cards share it while any view still uses it.
 */
package com.melberix.octopus.module.mycourse.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible

import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.module.medal.ui.AbstractTaskView
import com.melberix.octopus.utils.DensityUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys

import java.lang.ref.WeakReference

class CourseDetailTaskView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractTaskView(context, attr, defStyle) {
    private val recordTaskBg: View
    private val taskTypeView: TextView
    private val taskImage: ImageView
    private val tipView: TextView
    private val taskTypeBg: ImageView
    private val rewardView: TextView
    private val commentedView: TextView

    /**
     * Inflating with this as root and attachToRoot true attaches the layout's views as children of
     * this card, so the lookups below search the card itself. Every field is assigned here, before
     * any callback can use it.
     */
    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_course_detail_task_card, this, true)
        recordTaskBg = view.findViewById(R.id.record_task_bg)
        taskTypeView = view.findViewById(R.id.tv_task_type)
        taskImage = view.findViewById(R.id.record_task_img)
        tipView = view.findViewById(R.id.tv_record_task_tip)
        taskTypeBg = view.findViewById(R.id.task_type_bg)
        rewardView = view.findViewById(R.id.tv_reward_text)
        commentedView = view.findViewById(R.id.tv_commented)
    }

    companion object {
        /**
         * Shared by every instance. The weak reference lets the bitmap be collected once no
         * ImageView shows it; the next completed card then rebuilds it.
         */
        private var cachedBitmap: WeakReference<Bitmap?>? = null
    }

    /**
     * Returns null when either drawable resource cannot be loaded. A cached bitmap that is still
     * reachable is returned as is, whatever width and height are, so it keeps the size of the card
     * that first built it.
     */
    private fun createGradientBitmap(width: Int, height: Int): Bitmap? {
        val cachedBitmap = cachedBitmap?.get()
        if (cachedBitmap == null) {
            val gradientDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.gradient_task_name, null
            ) ?: return null

            val vectorDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.ic_trapezoid, null
            ) ?: return null

            // 创建目标 Bitmap
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // 渲染矢量图形
            vectorDrawable.setBounds(0, 0, width, height)
            // The trapezoid is drawn first so that its alpha becomes the destination the SRC_IN
            // paint below masks against.
            vectorDrawable.draw(canvas)

            // 创建渐变图形 Bitmap
            gradientDrawable.setBounds(0, 0, width, height)
            val gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val gradientCanvas = Canvas(gradientBitmap)
            gradientDrawable.draw(gradientCanvas)
            val paint = Paint().apply {
                // 仅保留需要的颜色部分，这里的作用是把梯形之外的矩形剔除掉 ，防止颜色显示出来
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                isAntiAlias = true
            }
            // With SRC_IN, each gradient pixel is kept only where the trapezoid left alpha, scaled
            // by that alpha. The result is the gradient in trapezoid shape on a transparent
            // background.
            canvas.drawBitmap(gradientBitmap, 0f, 0f, paint)
            Companion.cachedBitmap = WeakReference(bitmap)
            return bitmap
        }
        return cachedBitmap
    }

    override fun setLoading(isLoading: Boolean) {
        // The commented view is shown only while isLoading is true, and is removed from layout
        // otherwise.
        commentedView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showMessage(url: String) {
        taskImage.loadUrl(url)
    }

    /**
     * Only AFTER_CLASS_HOMEWORK gets the analytics homework name; every other type falls back to
     * the base class.
     */
    override fun getTaskDescription(taskType: String): String {
        return if (taskType == "AFTER_CLASS_HOMEWORK") {
            AnalyticsKeys.homeworkTaskName()
        } else super.getTaskDescription(taskType)
    }

    override fun showTaskTip(title: String) {
        taskTypeView.text = title
    }

    override fun showTaskDialog(dialogTips: String?) {
        // The reward text is visible only for a non-null, non-empty string. An empty string is
        // still written below but stays hidden.
        rewardView?.isVisible = dialogTips.isNullOrEmpty().not()
        if (dialogTips != null) {
            rewardView?.text = dialogTips
        }
    }

    override fun showCompleted() {
        recordTaskBg.setBackgroundResource(R.drawable.bg_card_green_nor)
        tipView.text = resources.getString(R.string.task_completed)
        tipView.setBackgroundResource(R.drawable.shape_record_task_green_bg)
        taskTypeBg.setImageBitmap(createGradientBitmap(taskTypeBg.width, taskTypeBg.height))
        (taskTypeBg.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginEnd = DensityUtils.dpToPx(2f).toInt()
            // Reassigning the layout params makes the new marginEnd take effect. The cast assumes
            // the parent gives taskTypeBg margin-capable params and throws otherwise.
            taskTypeBg.layoutParams = this
        }
    }

    override fun showLocked() {
        tipView.text = resources.getString(R.string.task_lock)
    }

    override fun showUncompleted() {
        tipView.text = resources.getString(R.string.task_acquire)
        (taskTypeBg.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Uncompleted cards use a 4dp end margin against 2dp for completed ones, so a card
            // leaving the completed state gets the wider margin back.
            marginEnd = DensityUtils.dpToPx(4f).toInt()
            taskTypeBg.layoutParams = this
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
