/*
 * Binds point records into horizontal cards with a cover, a name, a comment flag, up to four medal
 * icons and a live reward countdown. replaceData turns each record's remaining seconds into an
 * absolute end time and starts a one-second ticker. convert registers each countdown TextView
 * under its record id. The ticker rewrites those texts, then hides and forgets each record whose
 * end time has passed. The ticker is disposed on ON_STOP and restarted on ON_RESUME, so the owner
 * must add the adapter as a lifecycle observer.
 */
package com.melberix.octopus.module.classhistory.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.rx.RxSchedulers
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.model.resp.PointRecord
import com.melberix.octopus.utils.formatCountdown
import com.melberix.octopus.utils.DensityUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PointRecordAdapter(data: MutableList<PointRecord>) :
  BaseQuickAdapter<PointRecord, BaseViewHolder>(R.layout.layout_point_record_item, data), LifecycleObserver {

  /**
   * Maps record id to end time in epoch milliseconds; only records with a remaining time above
   * zero get an entry.
   */
  private val endTimes = LinkedHashMap<Long, Long>()
  /**
   * Maps record id to the TextView now showing its countdown, so the ticker only touches bound
   * views.
   */
  private val countdownViews = LinkedHashMap<Long, TextView>()

  private var refreshSubscription: Disposable? = null
  private var stopped = false

  override fun replaceData(data: Collection<PointRecord>) {
    // Both maps are cleared first, so entries from the previous list never keep ticking.
    countdownViews.clear()
    endTimes.clear()
    val now = System.currentTimeMillis()
    data.filter { it.reward_remain_time > 0 }
      .onEach { endTimes[it.id] = it.reward_remain_time * 1000 + now }
    super.replaceData(data)
    startCountdown()
  }

  override fun convert(holder: BaseViewHolder, item: PointRecord) {
    if (holder == null) return
    val position = holder.adapterPosition

    (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
      // The first card gets a 24dp leading margin and the others none; every card gets a 32dp
      // trailing gap.
      if (position == 0) {
        MarginLayoutParamsCompat.setMarginStart(this, DensityUtils.dpToPx(24f).toInt())
        MarginLayoutParamsCompat.setMarginEnd(this, DensityUtils.dpToPx(32f).toInt())
      } else {
        MarginLayoutParamsCompat.setMarginStart(this, DensityUtils.dpToPx(0f).toInt())
        MarginLayoutParamsCompat.setMarginEnd(this, DensityUtils.dpToPx(32f).toInt())
      }
    }

    if (item == null) {
      holder.itemView.visibility = View.GONE
      return
    }

    if (!TextUtils.isEmpty(item.cover_url)) {
      holder.getView<ImageView>(R.id.record_cover_img)?.run {
        loadUrl(item.cover_url!!)
      }
    }

    holder.getView<TextView>(R.id.tv_point_record_name)?.run {
      text = item.point?.alias_name
    }

    holder.getView<TextView>(R.id.tv_commented)?.run {
      visibility = if (item.is_commented == true) View.VISIBLE else View.GONE
    }

    val medals = listOf(
      R.id.medal_preview,
      R.id.medal_review,
      R.id.medal_tower,
      R.id.medal_homework
    )

    val medalCount = item.medals?.size ?: 0
    // Medals are filled by order, not by which one was rewarded. For example, with 3 medals and 2
    // rewarded, the first two are highlighted, the third is plain and the fourth is hidden.
    val collectedCount = item.medals?.count { it.is_rewarded } ?: 0

    medals.forEachIndexed { index, medal ->
      holder.getView<ImageView>(medal)?.run {
        if (index < medalCount) {
          visibility = View.VISIBLE
          setImageResource(if (index < collectedCount) R.drawable.ic_medal_hl else R.drawable.ic_medal_nor)
        } else {
          visibility = View.GONE
        }
      }
    }
    holder.getView<TextView>(R.id.tv_reward_remain_time)?.run {
      // A recycled view may still be registered under another record; without this removal, the
      // ticker would keep writing that record's time into this card.
      countdownViews.values.remove(this)
      if (endTimes.containsKey(item.id)) {
        visibility = View.VISIBLE
        // The text is set at once, so the card does not wait up to a second for the first tick.
        text = formatRemainTime(endTimes[item.id])
        countdownViews[item.id] = this
      } else {
        visibility = View.GONE
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    // Restarts only after an ON_STOP; the first start comes from replaceData.
    if (stopped) {
      startCountdown()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onStop() {
    stopped = true
    stopCountdown()
  }

  private fun startCountdown() {
    // Starts a ticker only if none is running and there is something to count down.
    if (refreshSubscription == null && (endTimes.isNotEmpty() || countdownViews.isNotEmpty())) {
      refreshSubscription = Observable.interval(1, TimeUnit.SECONDS)
        .compose(RxSchedulers.ioToMainTransformer())
        .subscribe {
          val now = System.currentTimeMillis()
          // Expired ids are collected first and removed afterwards, so the map is not changed
          // while it is being iterated.
          countdownViews.mapNotNull { (recordId, view) ->
            val endTime = endTimes[recordId] ?: now
            if (now < endTime) {
              view.text = formatRemainTime(endTime)
              null
            } else {
              recordId
            }
          }.forEach {
            endTimes -= it
            countdownViews.remove(it)?.visibility = View.GONE
          }
        }
    }
  }

  private fun formatRemainTime(endTimestamp: Long?): String? {
    // Returns null when the record has no end time.
    endTimestamp ?: return null
    return formatCountdown(endTimestamp - System.currentTimeMillis())
  }

  private fun stopCountdown() {
    refreshSubscription?.dispose()
    // Clearing the field lets startCountdown create a new ticker later.
    refreshSubscription = null
  }
}
