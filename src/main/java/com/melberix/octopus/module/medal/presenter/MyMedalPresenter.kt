/*
 * Fetches medal data for the My Medal screen and passes each non-null response to a MyMedalView.
 * Four loaders each call getHelper()?.request on a getModel() call, with no dialog and no error
 * toast; failures only log an event carrying the message and error code, and the view hears
 * nothing. itemCommonHandle fills a RecyclerView with medal rows and keeps the selected row in a
 * local captured by the adapter. loadMedalTop records its task type, and a five-minute timer
 * started by startRefresh keeps reloading the top with that type until stopRefresh cancels it.
 * Call loadMedalTop before startRefresh so the timer has a task type.
 */
package com.melberix.octopus.module.medal.presenter

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogManager
import com.blankj.utilcode.util.Utils
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.model.resp.MedalDetails
import com.melberix.octopus.model.resp.MedalReadRankingNotify
import com.melberix.octopus.model.resp.MedalTop
import com.melberix.octopus.utils.CommonAdapter
import com.melberix.octopus.utils.DensityUtils
import com.melberix.octopus.utils.ResourceUtils

class MyMedalPresenter : BasePresenter<MyMedalPresenter.MyMedalView>() {

    /**
     * The presenter calls these only after a request succeeds with non-null data, and never on
     * failure.
     */
    interface MyMedalView : BaseView {
        fun updateMedalDetails(allData: List<MedalDetails.Items>?)
        fun updateMedalTop(medalTop: MedalTop?)
        fun updateTopRule(rule: String?)
        fun selectItem(currentPosition: Int?)
        fun readRankingNotify(items: List<MedalReadRankingNotify.Items>)
    }

    /**
     * Loads the medal list quietly; a failure is only logged as getMedalDetails_ERROR.
     */
    fun loadMedalDetails() {
        getHelper()?.request(
            getModel()?.getMedalDetails(),
            success = {
                if (null != it.data) {
                    // Only the items list goes to the view, and it may still be null, as the
                    // nullable parameter allows.
                    getView()?.updateMedalDetails(it.data.items)
                }
            }, fail = { message, _, errorCode ->
                LogManager.newEventBuilder()
                    .put("describe", "$message")
                    .put("errCode", "$errorCode")
                    .submit("getMedalDetails_ERROR")
            }, hideToast = true, useDialog = false
        )
    }

    fun loadMedalTop(taskType: String) {
        // Stored before the request is sent, so the refresh timer reuses this type even if this
        // request fails.
        currentTaskType = taskType
        getHelper()?.request(
            getModel()?.getMedalTop(taskType),
            success = {
                if (null != it.data) {
                    getView()?.updateMedalTop(it.data)
                }
            }, fail = { message, _, errorCode ->
                LogManager.newEventBuilder()
                    .put("describe", "$message")
                    .put("errCode", "$errorCode")
                    .submit("getMedalRanks_ERROR")
            }, hideToast = true, useDialog = false
        )
    }

    fun loadTopRule() {
        getHelper()?.request(
            getModel()?.getMedalRankingRule(),
            success = {
                if (null != it.data) {
                    // The rule data is turned into text with toString, so the view gets whatever
                    // string form that type gives.
                    getView()?.updateTopRule(it.data.toString())
                }
            },
            fail = { message, _, errorCode ->
                LogManager.newEventBuilder()
                    .put("describe", "$message")
                    .put("errCode", "$errorCode")
                    .submit("getMedalRule_ERROR")
            }, hideToast = true, useDialog = false
        )
    }

    /**
     * Empty until loadMedalTop first runs; if refresh starts earlier, the timer asks for the top
     * with an empty task type.
     */
    private var currentTaskType = ""

    /**
     * Replaces the adapter and layout manager of mRecyclerView on each call, showing data with the
     * row at position selected. After that, the selection changes only through taps handled inside
     * the adapter.
     */
    fun itemCommonHandle(
        data: List<MedalDetails.Items>,
        mRecyclerView: RecyclerView,
        position: Int
    ) {
        // The adapter's closures capture this local and update it, so it outlives this call and
        // alone decides which row looks selected.
        var currentIndex = position
        val commonAdapter: CommonAdapter<MedalDetails.Items> =
            object : CommonAdapter<MedalDetails.Items>(data) {
                override fun bindItem(
                    holder: VH?,
                    item: MedalDetails.Items,
                    position: Int
                ) {
                    // Label text is the level_point string followed by medal_level.
                    holder?.setText(R.id.medalLevel, ResourceUtils.getString(R.string.level_point) + item.medal_level)
                    holder?.setText(R.id.total_count, item.amount.toString())
                    holder?.setText(R.id.month_count, item.monthly_amount.toString())
                    holder?.setImage(R.id.itemMedal, item.medal.preview_url)

                    // Recycled holders keep their old styling, so every property set in this
                    // branch is reset in the else branch; a style added to one branch needs its
                    // counterpart in the other.
                    if (currentIndex == position) {
                        holder?.itemView?.setBackgroundResource(R.drawable.three_medal_bg_select)
                        holder?.getView<ImageView>(R.id.bottomImg)?.visibility = View.VISIBLE
                        holder?.getView<ImageView>(R.id.totalImg)?.setImageResource(R.drawable.awards_all_img_sel)
                        holder?.getView<ImageView>(R.id.monthImg)?.setImageResource(R.drawable.awards_month_img_sel)
                        holder?.getView<TextView>(R.id.medalLevel)?.let {
                            it.setBackgroundResource(R.drawable.rectangle)
                            it.setTextColor(ResourceUtils.getColor(R.color.white))
                            DensityUtils.setPaddingDp(it, 0, 3, 8, 0, Utils.getApp())
                        }
                        holder?.getView<TextView>(R.id.totalGet)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.white))
                            it.setBackgroundResource(R.drawable.shape_medal_custom_gradient)

                        }
                        holder?.getView<TextView>(R.id.currentMonthGet)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.white))
                            it.setBackgroundResource(R.drawable.shape_medal_custom_gradient)
                        }
                        holder?.getView<TextView>(R.id.total_count)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_585858))
                            // Count texts get a larger shadow offset (6f, 6f) than the type labels
                            // below (1f, 1f); both use a 3f radius.
                            it.setShadowLayer(3f, 6f, 6f, ResourceUtils.getColor(R.color.color_57b6ff))
                        }
                        holder?.getView<TextView>(R.id.total_type)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_585858))
                            it.setShadowLayer(3f, 1f, 1f, ResourceUtils.getColor(R.color.color_57b6ff))
                        }
                        holder?.getView<TextView>(R.id.month_count)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_585858))
                            it.setShadowLayer(3f, 6f, 6f, ResourceUtils.getColor(R.color.color_57b6ff))
                        }
                        holder?.getView<TextView>(R.id.month_type)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_585858))
                            it.setShadowLayer(3f, 1f, 1f, ResourceUtils.getColor(R.color.color_57b6ff))
                        }

                    } else {
                        holder?.itemView?.setBackgroundResource(R.drawable.three_medal_bg)
                        holder?.getView<ImageView>(R.id.bottomImg)?.visibility = View.GONE
                        holder?.getView<ImageView>(R.id.totalImg)?.setImageResource(R.drawable.awards_all_img_nor)
                        holder?.getView<ImageView>(R.id.monthImg)?.setImageResource(R.drawable.awards_month_img_nor)
                        holder?.getView<TextView>(R.id.medalLevel)?.let {
                            it.setBackgroundResource(R.drawable.rectangle_nor)
                            it.setTextColor(ResourceUtils.getColor(R.color.color_9ED2FF))
                            DensityUtils.setPaddingDp(it, 0, 0, 0, 0, Utils.getApp())
                        }

                        holder?.getView<TextView>(R.id.totalGet)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_9ED2FF))
                            // Clearing the background undoes the gradient the selected branch set
                            // on this label.
                            it.background = null
                        }

                        holder?.getView<TextView>(R.id.currentMonthGet)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_9ED2FF))
                            it.background = null
                        }

                        holder?.getView<TextView>(R.id.total_count)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_9ED2FF))
                            // A zero radius removes the shadow the selected branch added.
                            it.setShadowLayer(0f, 0f, 0f, 0)
                        }
                        holder?.getView<TextView>(R.id.total_type)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_D6ECFF))
                            it.setShadowLayer(0f, 0f, 0f, 0)
                        }
                        holder?.getView<TextView>(R.id.month_count)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_9ED2FF))
                            it.setShadowLayer(0f, 0f, 0f, 0)
                        }
                        holder?.getView<TextView>(R.id.month_type)?.let {
                            it.setTextColor(ResourceUtils.getColor(R.color.color_D6ECFF))
                            it.setShadowLayer(0f, 0f, 0f, 0)
                        }
                    }
                    // A listener is set again on every bind. A tap on the row already selected
                    // does nothing. A tap on another row stores its position, tells the view, and
                    // rebinds the list.
                    holder?.itemView?.setThrottledClickListener(listener = {
                        if (currentIndex != position) {
                            currentIndex = position
                            getView()?.selectItem(position)
                            // A full rebind is needed because both the old and the new selected
                            // rows change look.
                            notifyDataSetChanged()
                        }

                    })

                }

                // The type depends on list size, not on position: exactly 3 items give firstType
                // to every row, and any other count gives secondType.
                override fun getItemViewType(position: Int): Int {
                    return if (data.size == 3) {
                        firstType
                    } else {
                        secondType
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    // For example, a list of 3 uses the three-medal layout for all rows, while a
                    // list of 2 or 4 uses the four-medal layout.
                    return if (viewType == firstType) {
                        return R.layout.my_medal_three_layout_selected
                    } else {
                        return R.layout.my_medal_four_layout_selected
                    }
                }

            }

        // A new vertical manager and adapter replace any earlier ones, so the earlier selection is
        // dropped.
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context, RecyclerView.VERTICAL, false)
        mRecyclerView.adapter = commonAdapter
    }

    /**
     * Loads ranking notifications and hands their items to the view; a failure is only logged as
     * readRankingNotify_ERROR.
     */
    fun loadRankingNotify() {
        getHelper()?.request(
            getModel()?.readMedalRankingNotify(),
            success = {
                if (null != it.data) {
                    getView()?.readRankingNotify(it.data.items)
                }
            }, fail = { message, _, errorCode ->
                LogManager.newEventBuilder()
                    .put("describe", "$message")
                    .put("errCode", "$errorCode")
                    .submit("readRankingNotify_ERROR")
            }, hideToast = true, useDialog = false
        )

    }

    /**
     * 轮询刷新
     */
   private val refreshTimer = object : CountDownTimer(5 * 60 * 1000L, 1000) {
        // Ticks come every second and are ignored; only the end of the countdown matters.
        override fun onTick(millisUntilFinished: Long) {
        }

        // Restarts the countdown before reloading, so the top reloads every 5 * 60 * 1000 = 300000
        // ms with currentTaskType until stopRefresh runs. A failed reload does not break the loop.
        override fun onFinish() {
            start()
            loadMedalTop(currentTaskType)
        }
    }

    /**
     * No load happens here; the first reload comes five minutes after this call.
     */
    fun startRefresh() {
        refreshTimer.start()
    }

    /**
     * After cancel, onFinish no longer fires, which ends the reload loop until startRefresh is
     * called again.
     */
    fun stopRefresh() {
        refreshTimer.cancel()
    }

}
