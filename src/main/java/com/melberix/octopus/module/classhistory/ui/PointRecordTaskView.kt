/*
 * Renders one task card in a point record. It inflates layout_point_record_task into itself and
 * overrides the display hooks of AbstractTaskView to set the type title, tip text, task image and
 * loading label. The completed state turns the card and tip green and fills the type badge with a
 * trapezoid-shaped gradient. createTrapezoidBitmap builds that bitmap and shares it across all
 * instances through a weak reference.
 */
package com.melberix.octopus.module.classhistory.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.module.medal.ui.AbstractTaskView
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import java.lang.ref.WeakReference

class PointRecordTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbstractTaskView(context, attrs, defStyleAttr) {
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_point_record_task, this, true)
    private val bgView: View = rootView.findViewById(R.id.record_task_bg)
    private val typeText: TextView = rootView.findViewById(R.id.tv_task_type)
    private val taskImage: ImageView = rootView.findViewById(R.id.record_task_img)
    private val tipText: TextView = rootView.findViewById(R.id.tv_record_task_tip)
    private val typeBg: ImageView = rootView.findViewById(R.id.task_type_bg)
    private val commentedText: TextView = rootView.findViewById(R.id.tv_commented)


    companion object {
        // Shared by every instance. It is weak, so the bitmap can be reclaimed once no ImageView
        // holds it, and the next call then rebuilds it.
        private var cachedTrapezoid: WeakReference<Bitmap>? = null
    }

    // Trapezoid shape filled with the task name gradient, cached across views
    private fun createTrapezoidBitmap(width: Int, height: Int): Bitmap? {
        // A cached bitmap that is still alive is returned as is, whatever width and height are
        // passed.
        cachedTrapezoid?.get()?.let {
            return it
        }
        // Returns null if either drawable cannot be loaded, and setImageBitmap then clears the
        // badge image.
        val gradientDrawable = ResourcesCompat.getDrawable(resources, R.drawable.gradient_task_name, null) ?: return null
        val trapezoid = ResourcesCompat.getDrawable(resources, R.drawable.ic_trapezoid, null) ?: return null
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        trapezoid.setBounds(0, 0, width, height)
        trapezoid.draw(canvas)
        gradientDrawable.setBounds(0, 0, width, height)
        val tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val tempCanvas = Canvas(tempBitmap)
        gradientDrawable.draw(tempCanvas)
        val paint = Paint()
        // SRC_IN keeps the gradient only where the trapezoid was drawn, so the result is the
        // trapezoid shape filled with the gradient and transparent elsewhere.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        paint.isAntiAlias = true
        canvas.drawBitmap(tempBitmap, 0f, 0f, paint)
        cachedTrapezoid = WeakReference(bmp)
        return bmp
    }

    override fun showMessage(url: String) {
        taskImage.loadUrl(url)
    }

    override fun setLoading(loading: Boolean) {
        // The commented label is visible only while loading is true.
        commentedText.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun getTaskDescription(taskType: String): String {
        // Only "AFTER_CLASS_HOMEWORK" gets its own name here; every other type falls back to the
        // base implementation.
        return when (taskType) {
            "AFTER_CLASS_HOMEWORK" -> AnalyticsKeys.afterClassHomeworkName()
            else -> super.getTaskDescription(taskType)
        }
    }

    /**
     * Left empty, so this card opens no task dialog.
     */
    override fun showTaskDialog(taskId: String?) {

    }

    override fun showTaskTip(title: String) {
        typeText.text = title
    }

    override fun showLocked() {
        tipText.text = resources.getString(R.string.task_lock)
    }

    override fun showUncompleted() {
        tipText.text = resources.getString(R.string.task_acquire)
    }

    override fun showCompleted() {
        bgView.setBackgroundResource(R.drawable.bg_card_green_nor)
        tipText.text = resources.getString(R.string.task_completed)
        tipText.setBackgroundResource(R.drawable.shape_record_task_green_bg)
        // The bitmap is sized from the badge view's current width and height.
        typeBg.setImageBitmap(createTrapezoidBitmap(typeBg.width, typeBg.height))
    }
}
