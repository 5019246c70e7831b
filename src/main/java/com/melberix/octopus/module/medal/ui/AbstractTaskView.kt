/*
 * Base for a medal task card that a MedalTaskPresenter drives through the MedalTaskHost interface.
 * The presenter gets the task from bindMedalTask and replies with a Style. setStyle turns that
 * Style into one of the three abstract show calls that subclasses draw.
 */
package com.melberix.octopus.module.medal.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.Task
import com.melberix.octopus.module.medal.presenter.MedalTaskHost
import com.melberix.octopus.module.medal.presenter.MedalTaskPresenter
import com.melberix.octopus.module.medal.presenter.Style

abstract class AbstractTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MedalTaskHost {

  private var rewardRemainTime: Long = 0

  /**
   * Built on first use and attached to this view at once, so a bind that comes before the view
   * reaches the window still has a host.
   */
  private val presenter: MedalTaskPresenter by lazy {
    MedalTaskPresenter().apply {
      attachView(this@AbstractTaskView)
    }
  }

  abstract fun showCompleted()

  abstract fun showLocked()

  abstract fun showUncompleted()

  override fun setStyle(style: Style) {
    when (style) {
      Style.COMPLETED -> showCompleted()
      Style.UNCOMPLETED -> showUncompleted()
      Style.LOCK -> showLocked()
      else -> {}
    }
  }

  override fun setLoading(loading: Boolean) {

  }

  override fun setBottomVisible(visible: Boolean) {

  }

  /**
   * A null task is ignored, so neither rewardRemainTime nor the presenter changes.
   */
  override fun bindMedalTask(
    task: Task?,
    checkOrCompleteTasks: Point?,
    fragmentManager: FragmentManager,
    setReward: Boolean
  ) {
    task?.let {
      rewardRemainTime = it.reward_remain_time
      presenter.bindTask(it, checkOrCompleteTasks, fragmentManager, setReward)
    }
  }

  /**
   * The callback is not run here. It runs on each click of this view and receives the view's
   * Context.
   */
  override fun runInContext(callback: (Context) -> Unit) {
    setThrottledClickListener {
      callback.invoke(context)
    }
  }

  /**
   * Paired with detachView in onDetachedFromWindow, so a view that leaves the window and comes
   * back is attached to the presenter again.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.attachView(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    presenter.detachView()
  }
}
