/*
 * Card view for one task, driven by AbstractTaskView through the overridden hooks, which set the
 * background, status text and colour, the reward label and the icon. The highlighted flag, set by
 * setHighlighted, picks blue or yellow backgrounds in the three state methods. It must therefore
 * be set before a state method for that state to use it. A medal badge is created on demand as a
 * sibling in the parent ConstraintLayout, pinned to this view's top-start corner, and is hidden
 * whenever this view stops being visible.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.module.medal.ui.AbstractTaskView
import com.melberix.octopus.utils.analytics.AnalyticsKeys

class TaskView : AbstractTaskView {
    /**
     * Read only by the three state methods; setHighlighted stores it after painting its own
     * background.
     */
    private var highlighted: Boolean = false
    /**
     * Lives in the parent layout, not inside this view; it stays null until setBottomVisible(true)
     * runs while the parent is a ConstraintLayout.
     */
    private var medalBadge: ImageView? = null
    private var medalType: TextView? = null
    private var medalBackground: ImageView? = null
    private var unlockText: TextView? = null
    private var medalIcon: ImageView? = null
    private var rewardDefault: TextView? = null
    private val commentedTextView: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_task_view, this, true)
        medalType = view.findViewById(R.id.medal_type)
        medalBackground = view.findViewById(R.id.medal_view_bg)
        unlockText = view.findViewById(R.id.medal_unlock)
        medalIcon = view.findViewById(R.id.medal_icon)
        rewardDefault = view.findViewById(R.id.tv_reward_text)
        commentedTextView = view.findViewById(R.id.tv_commented)
    }

    override fun setLoading(isLoading: Boolean) {
        commentedTextView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showMessage(url: String) {
        medalIcon?.loadUrl(url)
    }

    override fun setBottomVisible(visible: Boolean) {
        if (visible) {
            // The badge is created once, and later calls only toggle its visibility. If the parent
            // is not a ConstraintLayout, no badge is made and both branches do nothing.
            if (medalBadge == null && parent is ConstraintLayout) {
                medalBadge = ImageView(context)
                medalBadge!!.setImageResource(R.drawable.drawable_medal_s)

                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // Both constraints point at this view's id, so this view needs an id in the parent
                // for the badge to sit on its corner.
                params.topToTop = this.id
                params.startToStart = this.id
                (parent as ConstraintLayout).addView(medalBadge, params)
            }
            medalBadge?.visibility = View.VISIBLE
        } else {
            medalBadge?.visibility = View.GONE
        }
    }

    override fun getTaskDescription(taskType: String): String {
        // Four known type strings get their own text; any other string falls back to the base
        // description.
        return when (taskType) {
            "AFTER_CLASS" -> AnalyticsKeys.afterClassTaskText()
            "BEFORE_CLASS" -> AnalyticsKeys.beforeClassTaskText()
            "AFTER_CLASS_TOB" -> AnalyticsKeys.afterClassTobTaskText()
            "AFTER_CLASS_HOMEWORK" -> AnalyticsKeys.afterClassHomeworkTaskText()
            else -> super.getTaskDescription(taskType)
        }
    }

    override fun showTaskTip(title: String) {
        medalType?.text = title
    }

    override fun showTaskDialog(reward: String?) {
        // Null or empty hides the label. An empty string is still written but stays hidden, while
        // null keeps the previous text.
        rewardDefault?.visibility = if (reward.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (reward != null) {
            rewardDefault?.text = reward
        }
    }

    override fun showCompleted() {
        // Completed uses the hl card backgrounds with grey text; locked and uncompleted share the
        // plain card backgrounds with white text.
        val bgRes = if (highlighted) R.drawable.bg_card_hl_blue else R.drawable.bg_card_hl_yellow
        medalBackground?.setBackgroundResource(bgRes)
        unlockText?.setText(R.string.task_completed)
        unlockText?.setTextColor(resources.getColor(R.color.color_ababab))
    }

    override fun showLocked() {
        val bgRes = if (highlighted) R.drawable.card_blue_img else R.drawable.card_yellow_img
        medalBackground?.setBackgroundResource(bgRes)
        unlockText?.text = resources.getString(R.string.task_lock)
        unlockText?.setTextColor(resources.getColor(R.color.white))
        // Only the locked state hides the reward label; the other states leave it as
        // showTaskDialog set it.
        rewardDefault?.visibility = View.GONE
    }

    override fun showUncompleted() {
        val bgRes = if (highlighted) R.drawable.card_blue_img else R.drawable.card_yellow_img
        medalBackground?.setBackgroundResource(bgRes)
        unlockText?.text = resources.getString(R.string.task_acquire)
        unlockText?.setTextColor(resources.getColor(R.color.white))
    }

    fun setHighlighted(highlighted: Boolean) {
        // Paints the plain card background even over the completed one; call a state method again
        // to restore that state's look.
        if (highlighted) {
            medalBackground?.setBackgroundResource(R.drawable.card_blue_img)
        } else {
            medalBackground?.setBackgroundResource(R.drawable.card_yellow_img)
        }
        this.highlighted = highlighted
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding this view also hides the badge, but showing it again does not bring the badge
        // back; setBottomVisible(true) must be called again.
        if (visibility != View.VISIBLE) {
            medalBadge?.visibility = View.GONE
        }
    }
}
