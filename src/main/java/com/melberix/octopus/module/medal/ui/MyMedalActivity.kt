/*
 * Shows the user's medals and a ranking list for one medal task type, and lets the user switch
 * types, read the ranking rules in a dialog or open the history rankings screen. initData reads
 * the task_type extra and asks MyMedalPresenter for the rule text, the medal list and ranking
 * notices. The presenter answers through the MyMedalView callbacks updateTopRule,
 * updateMedalDetails and readRankingNotify. updateMedalDetails picks a medal and requests its
 * ranking, which comes back through updateMedalTop. showNetworkErr and refreshPageData switch the
 * same group of views off and on, and onResume and onPause start and stop the presenter's refresh.
 */
package com.melberix.octopus.module.medal.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.im.click.setClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.databinding.ActivityMyMedalBinding
import com.melberix.octopus.model.resp.MedalDetails
import com.melberix.octopus.model.resp.MedalReadRankingNotify
import com.melberix.octopus.model.resp.MedalTop
import com.melberix.octopus.module.medal.presenter.MyMedalPresenter
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.CommonDialogMVPActivity
import com.melberix.octopus.utils.CommonAdapter
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import com.melberix.octopus.utils.dialog.ReadRankingNotifyDialogFragment

class MyMedalActivity : CommonDialogMVPActivity<ActivityMyMedalBinding, MyMedalPresenter>(),
    MyMedalPresenter.MyMedalView {

    companion object {
        /**
         * The task type is stored under "task_type", the key initData reads back, so that the
         * matching medal is preselected when its ranking loads.
         */
        fun start(context: Context, taskType: String) {
            val bundle = Bundle()
            bundle.putString("task_type", taskType)
            ActivityNavigator.startActivity(context, MyMedalActivity::class.java, bundle)
        }
    }

    /**
     * Holds the last non-empty medal list, so selectItem can map an adapter position back to a
     * task type.
     */
    private var medalItems: List<MedalDetails.Items>? = null
    /**
     * Starts at 0, so the first medal is used when no item matches taskType.
     */
    private var selectedIndex: Int = 0
    /**
     * selectItem overwrites this, so the history screen opens with the task type currently shown
     * rather than the one from the launch extra.
     */
    private var taskType: String? = ""

    /**
     * Holds the rule text for the explain dialog and is replaced on each updateTopRule callback.
     */
    private var topRule: String? = ""

    override fun getTitleString(): String = getString(R.string.my_medal)

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()
        with(contentBinding()) {
            this?.rankingExplain?.setClickListener {
                ClickEventTracker.trackClick(AnalyticsKeys.rankingExplainClick())
                showTopExplainDialog(topRule!!)
            }
            // The current taskType is read at click time, so the history screen follows the latest
            // selection.
            this?.historyTopParent?.setThrottledClickListener {
                ClickEventTracker.trackClick(AnalyticsKeys.historyTopClick())

                ReportHelper.reportExposure(3032)
                val bundle = Bundle()
                bundle.putString("task_type", taskType)
                this@MyMedalActivity.jumpActivity(
                    this@MyMedalActivity,
                    MyMedalHistoryRanksActivity::class.java,
                    bundle
                )

            }
        }
    }

    override fun generatePresenter(): MyMedalPresenter {
        return MyMedalPresenter()
    }

    override fun getDialogContentViewId(): Int = R.layout.activity_my_medal

    override fun initData() {
        taskType = intent.getStringExtra("task_type")

        // The three loads below are independent requests; their results arrive through separate
        // view callbacks in whatever order the presenter delivers them.
        ReportHelper.reportClick(3031)

        mPresenter?.loadTopRule()
        mPresenter?.loadMedalDetails()

        //读取排行榜提示通知
        mPresenter?.loadRankingNotify()

    }

    /**
     * Each notice builds and shows its own dialog under the same tag, so a list of three items
     * opens three dialogs on top of each other.
     */
    override fun readRankingNotify(readRankingNotifyResp: List<MedalReadRankingNotify.Items>) {
        readRankingNotifyResp.forEach {
            ReadRankingNotifyDialogFragment.createBuilder()
                .withTime(it.time)
                .withUrl(it.certificate_url)
                .withMedalName(it.medal_name)
                .withTaskType(it.task_type)
                .withNickname(it.nickname)
                .withRank(it.rank.toString())
                .build().show(supportFragmentManager, "read_ranking_notify")
        }
    }

    /**
     * Reverses showNetworkErr except for topEmpty, whose visibility is left to updateMedalTop once
     * the ranking data is back.
     */
    override fun refreshPageData() {
        with(contentBinding()) {
            this?.networkError?.visibility = View.GONE
            this?.rankingHeader?.visibility = View.VISIBLE
            this?.rankingTitle?.visibility = View.VISIBLE
            this?.topTitle?.visibility = View.VISIBLE
            this?.topRv?.visibility = View.VISIBLE
            this?.historyTopParent?.visibility = View.VISIBLE
            this?.rankingLayout?.visibility = View.VISIBLE
            this?.myMedalRv?.visibility = View.VISIBLE
        }

        // Runs the same three loads as initData, so a retry rebuilds the whole page.
        mPresenter?.loadTopRule()
        mPresenter?.loadMedalDetails()

        //读取排行榜提示通知
        mPresenter?.loadRankingNotify()
    }

    override fun updateTopRule(topRule: String?) {
        this.topRule = topRule
    }

    /**
     * With task types [A, B, C] and taskType "B", indexOfFirst returns 1, the list is shown with
     * index 1 selected and loadMedalTop("B") runs. With "Z", it returns -1, selectedIndex keeps
     * its old value (0 at first), and A is loaded. An empty list only logs and leaves the earlier
     * items and selection in place.
     */
    override fun updateMedalDetails(items: List<MedalDetails.Items>?) {
        if (items?.isNotEmpty()!!) {
            medalItems = items
            val position = items.indexOfFirst { it.task_type == taskType }
            if (position != -1) {
                selectedIndex = position
            }
            // The presenter receives the list, the medal RecyclerView and the chosen index for
            // displaying the medals.
            mPresenter?.itemCommonHandle(items, contentBinding().myMedalRv, selectedIndex)
            mPresenter?.loadMedalTop(items[selectedIndex]?.task_type!!)
        } else {
            LogUtils.d("updateMedalDetails is empty")
        }
    }

    /**
     * A null response is ignored and leaves the previous ranking on screen.
     */
    override fun updateMedalTop(medalTopResp: MedalTop?) {
        medalTopResp?.let {
            contentBinding()?.apply {
                topTitle.text = it.rank_title
                // A rank of 0 means the user is not on the list, so a text replaces the number and
                // the rank unit is hidden.
                if (it.user.rank == 0) {
                    myRank.text = getString(R.string.not_on_top)
                    myRankUnit.visibility = View.GONE
                } else {
                    myRank.text = it.user.rank.toString()
                    myRankUnit.visibility = View.VISIBLE
                }
                // A monthly amount of 0 shows the placeholder string and hides its unit, in the
                // same way as the rank above.
                if (it.user.monthly_amount == 0) {
                    myMedalCount.text = getString(R.string.medal_def_line)
                    myMedalUnit.visibility = View.GONE
                } else {
                    myMedalCount.text = it.user.monthly_amount.toString()
                    myMedalUnit.visibility = View.VISIBLE
                }
                // The user's nickname is passed on so that the adapter can highlight the user's
                // own row.
                showTopRanking(it.ranking_list, topRv, it.user.nickname)
                // The adapter is still set when the list is empty; only the empty-state view tells
                // the cases apart.
                if (it.ranking_list.size > 0) {
                    topEmpty.visibility = View.GONE
                } else {
                    topEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The text is set in the created listener because the TextView only exists after the dialog
     * inflates layout_top_explain.
     */
    private fun showTopExplainDialog(message: String) {
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_top_explain)
            .setCancelable(true)
            .setOnCreatedListener { parent, _ ->
                val tv = parent.findViewById<TextView>(R.id.tv_top_explain)
                tv.text = message
            }
            .build()
            .show(supportFragmentManager, "top_explain_dialog")
    }

    /**
     * Hides every content view, including topEmpty, so that only the error view remains.
     */
    override fun showNetworkErr() {
        super.showNetworkErr()
        with(contentBinding()) {
            this?.networkError?.visibility = View.VISIBLE
            this?.rankingHeader?.visibility = View.GONE
            this?.rankingTitle?.visibility = View.GONE
            this?.topTitle?.visibility = View.GONE
            this?.topEmpty?.visibility = View.GONE
            this?.topRv?.visibility = View.GONE
            this?.historyTopParent?.visibility = View.GONE
            this?.rankingLayout?.visibility = View.GONE
            this?.myMedalRv?.visibility = View.GONE
        }
    }

    /**
     * Only taskType changes here, not selectedIndex. The next updateMedalDetails finds the
     * position again by matching taskType.
     */
    override fun selectItem(position: Int?) {
        taskType = medalItems?.get(position!!)?.task_type!!
        mPresenter?.loadMedalTop(medalItems?.get(position!!)?.task_type!!)
    }

    /**
     * A new adapter and layout manager are built on every call, so each ranking response replaces
     * the list as a whole.
     */
    private fun showTopRanking(
        rankingList: List<MedalTop.RankingList>,
        rv: RecyclerView,
        nickname: String
    ) {
        val adapter: CommonAdapter<MedalTop.RankingList> =
            object : CommonAdapter<MedalTop.RankingList>(rankingList) {

                // The first three ranks use their own layout
                override fun getItemViewType(position: Int): Int {
                    // Positions 0, 1 and 2 get the podium layout; every later row uses the normal
                    // layout.
                    return if (position < 3) {
                        firstType
                    } else {
                        secondType
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return if (viewType == firstType) R.layout.my_medal_top_three_layout else R.layout.my_medal_top_normal_layout
                }

                override fun bindItem(
                    holder: VH?,
                    data: MedalTop.RankingList,
                    position: Int
                ) {
                    // Both layouts share the topName and topMedalCount ids. A monthly_amount of 12
                    // shows as 12 followed by the R.string.mei text.
                    holder?.setText(R.id.topName, data.nickname)
                    holder?.setText(
                        R.id.topMedalCount,
                        "${data.monthly_amount}${getString(R.string.mei)}"
                    )
                    // Normal rows show the rank as text and a fully rounded avatar. For example,
                    // the row at position 5 whose nickname equals the user's gets
                    // medal_top_normal_current_bg.
                    if (position > 2) {
                        holder?.setText(R.id.topRank, data.rank.toString())
                        holder?.getView<ImageView>(R.id.topImg)?.with()
                            ?.setPlaceholderRes(R.drawable.drawable_transparent)
                            ?.setCorner(32f, ImageEngineCallback.CornerType.ALL)
                            ?.loadUrlInConfig(data.avatar_url)
                        val topParent = holder?.getView<ConstraintLayout>(R.id.topParent)
                        // Rows are matched by nickname, not by rank. Clearing the background in
                        // the else branch removes a highlight that a recycled holder may still
                        // carry from another row.
                        if (data.nickname == nickname) {
                            topParent?.setBackgroundResource(R.drawable.medal_top_normal_current_bg)
                        } else {
                            // The row layout has no background of its own.
                            topParent?.background = null
                        }
                    } else {
                        // Podium rows show no rank text; the rank comes from the medal image and
                        // the background chosen for positions 0, 1 and 2.
                        holder?.getView<ImageView>(R.id.topImg)?.with()
                            ?.setPlaceholderRes(R.drawable.drawable_transparent)
                            ?.setCorner(6f, ImageEngineCallback.CornerType.DIAGONAL_FROM_TOP_LEFT)
                            ?.loadUrlInConfig(data.avatar_url)
                        when (position) {
                            0 -> {
                                holder?.getView<ImageView>(R.id.topRankImg)
                                    ?.setImageResource(R.drawable.first_img)
                                holder?.getView<ConstraintLayout>(R.id.topParent)
                                    ?.setBackgroundResource(R.drawable.medal_top_three_first_bg)
                            }
                            1 -> {
                                holder?.getView<ImageView>(R.id.topRankImg)
                                    ?.setImageResource(R.drawable.second_img)
                                holder?.getView<ConstraintLayout>(R.id.topParent)
                                    ?.setBackgroundResource(R.drawable.medal_top_three_second_bg)
                            }
                            2 -> {
                                holder?.getView<ImageView>(R.id.topRankImg)
                                    ?.setImageResource(R.drawable.third_img)
                                holder?.getView<ConstraintLayout>(R.id.topParent)
                                    ?.setBackgroundResource(R.drawable.medal_top_three_third_bg)
                            }
                        }
                    }
                }
            }
        // A vertical, non-reversed list, so rank order follows the order of ranking_list.
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
    }

    /**
     * The presenter refreshes only while the screen is in the foreground. It starts on every
     * resume and stops on every pause.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.startRefresh()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.stopRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the refresh again when the activity is finishing, as a second stop after onPause.
        if (isFinishing) {
            mPresenter?.stopRefresh()
        }
    }
}
