/*
 * Shows a horizontal strip of medal types and, below it, a list of monthly rank rows for the
 * chosen type. initData asks the presenter for the types, and updateMedalHistoryTypes builds the
 * strip and asks for ranks. updateMedalHistoryRanks then fills or clears the rank list. Ranks load
 * only from that type callback or from a tap on a type, and a tapped certificate icon leads,
 * through the presenter, to checkCertificate opening the certificate screen.
 */
package com.melberix.octopus.module.medal.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityHistoryRankBinding
import com.melberix.octopus.model.resp.MedalHistoryRanks
import com.melberix.octopus.model.resp.MedalHistoryTypes
import com.melberix.octopus.module.medal.presenter.MedalHistoryPresenter
import com.melberix.octopus.ui.CommonDialogMVPActivity
import com.melberix.octopus.utils.CommonAdapter
import com.melberix.octopus.utils.ResourceUtils

class MyMedalHistoryRanksActivity : CommonDialogMVPActivity<ActivityHistoryRankBinding, MedalHistoryPresenter>(), MedalHistoryPresenter.MedalHistoryView {

    override fun getDialogContentViewId(): Int = R.layout.activity_history_rank

    override fun getTitleString(): String = getString(R.string.history_rank)

    /**
     * Requested type from the intent's "task_type" extra, set in initData; it picks the
     * highlighted type and the first rank query.
     */
    private var taskType: String? = ""

    override fun refreshPageData() {}

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun generatePresenter(): MedalHistoryPresenter = MedalHistoryPresenter()

    /**
     * currentIndex is captured by the adapter, so every row reads and writes the same value when
     * it binds or is tapped.
     */
    private fun setupTypeList(types: List<MedalHistoryTypes>, medalTypeList: RecyclerView, selectIndex: Int?) {
        // -1 means no type matched the requested one, so the first type stays selected
        var currentIndex = 0
        if (selectIndex != -1) {
            currentIndex = selectIndex!!
        }
        val medalTypeAdapter = object : CommonAdapter<MedalHistoryTypes>(types) {
            override fun bindItem(holder: VH?, item: MedalHistoryTypes, position: Int) {
                // Both branches set background and text colour, because a recycled holder keeps
                // whatever the last bound row gave it.
                if (position == currentIndex) {
                    holder?.itemView?.setBackgroundResource(R.drawable.history_rank_item_select_bg)
                    holder?.getView<TextView>(R.id.medalType)?.apply {
                        text = item.name
                        setTextColor(ResourceUtils.getColor(R.color.white))
                    }
                } else {
                    holder?.itemView?.setBackgroundResource(R.drawable.history_rank_item_nor_bg)
                    holder?.getView<TextView>(R.id.medalType)?.apply {
                        text = item.name
                        setTextColor(Color.parseColor("#82B1D5"))
                    }
                }
                holder?.itemView?.setThrottledClickListener {
                    // Tapping the type already selected does nothing, so the same ranks are not
                    // loaded twice.
                    if (currentIndex != position) {
                        currentIndex = position
                        mPresenter?.loadMedalRanks(item.task_type)
                        // Rebinding every row clears the old highlight and draws the new one, e.g.
                        // moving from index 2 to 0 repaints both rows.
                        notifyDataSetChanged()
                    }
                }
            }

            override fun getLayoutId(position: Int): Int = R.layout.history_rank_item
        }

        medalTypeList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = medalTypeAdapter
        }
    }

    override fun initData() {
        ReportHelper.reportClick(3033)
        taskType = intent.getStringExtra("task_type")
        // The answer arrives in updateMedalHistoryTypes, which then requests the ranks.
        mPresenter?.loadMedalTypes()
    }

    /**
     * Each call builds a fresh adapter, so the rows of the previous type are replaced rather than
     * merged.
     */
    private fun setupRankList(medalRanks: List<MedalHistoryRanks.Items>, medalList: RecyclerView) {
        val medalItemsAdapter = object : CommonAdapter<MedalHistoryRanks.Items>(medalRanks) {
            override fun bindItem(holder: VH?, item: MedalHistoryRanks.Items, position: Int) {
                holder?.setText(R.id.itemsTime, item.time)
                // The amount is followed directly by the R.string.mei text, e.g. 12 gives "12"
                // plus that string.
                holder?.setText(R.id.itemsMedal, "${item.monthly_amount}${getString(R.string.mei)}")
                // A rank of 0 shows R.string.not_on_top; any other rank, say 3, shows R.string.di,
                // then 3, then R.string.name.
                if (item.rank == 0) {
                    holder?.setText(R.id.itemsRank, getString(R.string.not_on_top))
                } else {
                    holder?.setText(R.id.itemsRank, "${getString(R.string.di)}${item.rank}${getString(R.string.name)}")
                }
                // The icon's tap asks the presenter for the certificate of this row's type and
                // time, and the result comes back through checkCertificate.
                if (item.isHas_certificate) {
                    holder?.getView<ImageView>(R.id.medal_certificate)?.apply {
                        visibility = View.VISIBLE
                        setThrottledClickListener {
                            mPresenter?.loadCertificates(item.task_type, item.time)
                        }
                    }
                } else {
                    holder?.getView<ImageView>(R.id.medal_certificate)?.apply {
                        visibility = View.GONE
                    }
                }
                // The certificate's word shows and hides with its icon.
                holder?.getView<View>(R.id.medal_certificate_label)?.visibility =
                    holder?.getView<ImageView>(R.id.medal_certificate)?.visibility ?: View.GONE
            }

            // even and odd rows use alternating layouts
            override fun getItemViewType(position: Int): Int {
                return if (position % 2 == 0) firstType else secondType
            }

            override fun getLayoutId(viewType: Int): Int {
                // With the alternating view types, rows 0, 2, 4 use history_medal_items and rows
                // 1, 3, 5 the blue layout.
                return if (viewType == firstType)
                    R.layout.history_medal_items
                else
                    R.layout.history_medal_blue_items
            }
        }

        medalList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = medalItemsAdapter
        }
    }

    override fun updateMedalHistoryTypes(medalTypes: List<MedalHistoryTypes>?) {
        // indexOfFirst gives -1 when no type equals taskType, for example when the intent had no
        // extra, and setupTypeList then keeps index 0.
        val selectIndex = medalTypes?.indexOfFirst { it.task_type == taskType }
        if (medalTypes?.isNotEmpty()!!) {
            contentBinding()?.medalTypeRv.run { setupTypeList(medalTypes, this!!, selectIndex) }
            // A null taskType falls back to the first type's ranks; an empty type list loads
            // nothing.
            mPresenter?.loadMedalRanks(taskType ?: medalTypes[0].task_type)
        }
    }

    override fun updateMedalHistoryRanks(medalRanks: MedalHistoryRanks?) {
        // A non-empty list installs a new adapter and hides the empty message.
        if (medalRanks?.items?.isNotEmpty()!!) {
            contentBinding()?.medalList.run { setupRankList(medalRanks.items, this!!) }
            contentBinding()?.emptyHistoryText!!.visibility = View.GONE
        } else {
            // The previous type's rows go, so only the empty message shows.
            contentBinding()?.medalList?.adapter = null
            contentBinding()?.emptyHistoryText!!.visibility = View.VISIBLE
        }
    }

    override fun checkCertificate(issuerAvatarUrl: String?, certificateUrl: String?) {
        // Called by the presenter after loadCertificates; null URLs are passed on as empty
        // strings.
        CheckCertificateActivity.start(this, issuerAvatarUrl?:"", certificateUrl?:"")
    }
}
