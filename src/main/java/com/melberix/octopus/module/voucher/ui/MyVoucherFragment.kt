/*
 * Shows a user's voucher records in two paged, pull-to-refresh lists: change history and freeze
 * records. It also shows a ticket-count badge and a dialog that breaks down the usable vouchers by
 * kind. Each onResume resets paging and asks TicketChangePresenter for page 1 of both lists and
 * for the ticket totals. The presenter answers through showChanges, showFreezeChanges,
 * appendChanges and showTicketsForUsers. The first show call for a list builds its adapter around
 * the exact list received, and later calls rewrite that list in place. A main-thread Handler hides
 * the freeze tip after a delay and is cleared in onDestroy.
 */
package com.melberix.octopus.module.voucher.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.im.click.setClickListener
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseMVPFragment
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.FragmentMyVoucherBinding
import com.melberix.octopus.model.other.VoucherEnableInfo
import com.melberix.octopus.model.resp.GetTicketsChange
import com.melberix.octopus.model.resp.GetTicketsForUsers
import com.melberix.octopus.ticket.change.TicketChangePresenter
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.CommonAdapter
import com.melberix.octopus.utils.formatDateTime
import com.melberix.octopus.utils.ResourceUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout

class MyVoucherFragment : BaseMVPFragment<FragmentMyVoucherBinding, TicketChangePresenter>(),
    TicketChangePresenter.TicketView {
    private var voucherAdapter: CommonAdapter<GetTicketsChange.Items>? = null
    private var freezeAdapter: CommonAdapter<GetTicketsChange.Items>? = null
    /**
     * Stays null until the first showChanges. It is then the same list object the voucher adapter
     * holds, so it must be cleared and refilled rather than reassigned.
     */
    private var voucherItems: MutableList<GetTicketsChange.Items>? = null
    private var freezeItems: MutableList<GetTicketsChange.Items>? = null
    private var ticketInfo: GetTicketsForUsers? = null

    /**
     * Page of the change list last requested. Refresh sets it to 1 and each load-more raises it
     * before asking, so two load-mores after a refresh request page 3.
     */
    private var pageNo = 1

    private var freezePageNo = 1

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Rebuilt on each showTicketsForUsers. The dialog adapter wraps this list directly, so the
     * dialog shows whatever it held when opened.
     */
    private val enableVouchers = mutableListOf<VoucherEnableInfo>()

    /**
     * A single instance is kept so that postDelayed and removeCallbacks refer to the same
     * Runnable.
     */
    private val hideTipRunnable = Runnable {
        hideEnableTip()
    }

    private fun hideEnableTip() {
        view!!.findViewById<TextView>(R.id.tv_freeze_tips).visibility = View.GONE
    }

    /**
     * Hides the badge icon, stops the ticket area from taking clicks and shows 0. This runs on
     * resume before the totals arrive and whenever ticket_amount is 0 or less.
     */
    private fun resetTicketViews() {
        view!!.findViewById<ImageView>(R.id.iv_ticket).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.cl_ticket).isClickable = false
        view!!.findViewById<TextView>(R.id.tv_ticket_count).text = "0"
    }

    /**
     * Restarts the change list at page 1 and reloads the ticket totals, so the badge and dialog
     * match the refreshed list.
     */
    private fun onVoucherRefresh(it: RefreshLayout) {
        pageNo = 1
        presenter?.loadChanges(pageNo, true)
        presenter?.loadTicketsForUsers()
    }

    /**
     * The page number goes up before the request, and only the page is passed, unlike a refresh.
     */
    private fun onVoucherLoadMore(it: RefreshLayout) {
        pageNo++
        presenter?.loadChanges(pageNo)
    }

    /**
     * Same as the change-list refresh, with the third argument set to true. The isFreeze name in
     * onFreezeLoadMore shows that this flag selects the freeze list.
     */
    private fun onFreezeRefresh(it: RefreshLayout) {
        freezePageNo = 1
        presenter?.loadChanges(freezePageNo, true, true)
        presenter?.loadTicketsForUsers()
    }

    private fun onFreezeLoadMore(it: RefreshLayout) {
        freezePageNo++
        presenter?.loadChanges(freezePageNo, isFreeze = true)
    }

    /**
     * Wraps the given list itself in a two-layout adapter and attaches it to the given
     * RecyclerView. Callers keep the same list so later in-place edits show after
     * notifyDataSetChanged.
     */
    private fun setupRecyclerView(list: MutableList<GetTicketsChange.Items>, view: RecyclerView) {
        val adapter = object : CommonAdapter<GetTicketsChange.Items>(list) {
            override fun getLayoutId(type: Int): Int =
                if (type == firstType) R.layout.voucher_items_layout else R.layout.voucher_items_blue_layout

            override fun bindItem(holder: VH?, data: GetTicketsChange.Items, position: Int) {
                holder?.setText(R.id.items_time, formatDateTime(data.operation_time))
                holder?.setText(R.id.items_operation, data.type_description)
                val tn = data.amount.toString()
                // Positive amounts get a plus sign only in the change list
                if (!tn.contains("-") && data.amount != 0)
                    // For example, an amount of 5 shows "+5" in rv_voucher but "5" in the freeze
                    // list. An amount of -3 shows "-3" and 0 shows "0" in both, since those skip
                    // this branch.
                    holder?.setText(R.id.items_count_change, (if (view == this@MyVoucherFragment.view?.findViewById<RecyclerView>(R.id.rv_voucher)) "+" else "") + data.amount)
                else
                    holder?.setText(R.id.items_count_change, data.amount.toString())
            }

            // Rows alternate by position, so rows 0, 2 and 4 use voucher_items_layout and rows 1
            // and 3 use the blue layout.
            override fun getItemViewType(position: Int): Int = if (position % 2 == 0) firstType else secondType
        }
        // The adapter is stored as voucherAdapter only when the given RecyclerView is the one
        // found under R.id.rv_voucher; any other view's adapter goes to freezeAdapter.
        if (view == this@MyVoucherFragment.view?.findViewById<RecyclerView>(R.id.rv_voucher)) voucherAdapter = adapter else freezeAdapter = adapter
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        view.adapter = adapter
    }

    companion object {
        fun newInstance() = MyVoucherFragment()
    }

    override fun getLayoutId() = R.layout.fragment_my_voucher

    override fun generatePresenter(): TicketChangePresenter = TicketChangePresenter()

    override fun loadData() {
    }

    override fun loadData2() {
    }

    /**
     * Ends refresh and load-more on both layouts, then marks both as having no more data. That is
     * the same call appendChanges makes when a page comes back empty.
     */
    override fun hideLoading() {
        mBinding().srlFreeze.finishLoadMore()
        mBinding().srlFreeze.finishRefresh()
        mBinding().srlVoucher.finishRefresh()
        mBinding().srlVoucher.finishLoadMore()
        mBinding().srlVoucher.finishLoadMoreWithNoMoreData()
        mBinding().srlFreeze.finishLoadMoreWithNoMoreData()
    }

    /**
     * Replaces page-1 content of the change list. Once the adapter exists, the held list is
     * rewritten in place and the refresh indicator is stopped.
     */
    override fun showChanges(data: MutableList<GetTicketsChange.Items>) {
        if (voucherItems != null) {
            voucherItems?.clear()
            voucherItems?.addAll(data)
            voucherAdapter?.notifyDataSetChanged()
            mBinding().srlVoucher.finishRefresh()
        } else {
            // On the first call, data itself becomes both the adapter's backing list and
            // voucherItems.
            setupRecyclerView(data, mBinding().rvVoucher)
            voucherItems = data
        }
    }

    /**
     * Adds a further page to the list chosen by isFreeze. An empty page marks that list as having
     * no more data. If the list has not been set up yet, the ?. calls skip the add and the notify.
     */
    override fun appendChanges(data: List<GetTicketsChange.Items>, isFreeze: Boolean) {
        if (isFreeze) {
            if (data.isEmpty()) {
                mBinding().srlFreeze.finishLoadMoreWithNoMoreData()
            } else {
                freezeItems?.addAll(data)
                mBinding().srlFreeze.finishLoadMore()
            }
            freezeAdapter?.notifyDataSetChanged()
        } else {
            if (data.isEmpty()) mBinding().srlVoucher.finishLoadMoreWithNoMoreData()
            else {
                voucherItems?.addAll(data)
                mBinding().srlVoucher.finishLoadMore()
            }
            voucherAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors showChanges for the freeze list, binding rv_voucher_freeze on the first call.
     */
    override fun showFreezeChanges(data: MutableList<GetTicketsChange.Items>) {
        if (freezeItems != null) {
            freezeItems?.clear()
            freezeItems?.addAll(data)
            freezeAdapter?.notifyDataSetChanged()
            mBinding().srlFreeze.finishRefresh()
        } else {
            setupRecyclerView(data, mBinding().rvVoucherFreeze)
            freezeItems = data
        }
    }

    /**
     * Updates the badge and rebuilds the rows for the usable-voucher dialog. A ticket_amount of 42
     * shows "42", 1500 shows the _999 string, and 0 resets the badge.
     */
    override fun showTicketsForUsers(t: GetTicketsForUsers) {
        t ?: return
        ticketInfo = t
        if (t.ticket_amount > 0) {
            view!!.findViewById<ImageView>(R.id.iv_ticket).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.cl_ticket).isClickable = true
            if (t.ticket_amount > 999)
                view!!.findViewById<TextView>(R.id.tv_ticket_count).text = getString(R.string._999)
            else
                view!!.findViewById<TextView>(R.id.tv_ticket_count).text = t.ticket_amount.toString()
        } else {
            resetTicketViews()
        }
        // Clearing first keeps repeated calls from piling up duplicate rows.
        if (enableVouchers.isNotEmpty()) enableVouchers.clear()
        // Rows are added in a fixed order: purchase, activity, sample, then purchase35. vv4 comes
        // last and only sometimes.
        val vv1 = VoucherEnableInfo()
        val vv2 = VoucherEnableInfo()
        val vv3 = VoucherEnableInfo()
        val vv4 = VoucherEnableInfo()
        val vv5 = VoucherEnableInfo()
        vv1.voucherType = getString(R.string.buy_voucher)
        vv1.voucherCount = t.purchase_amount
        enableVouchers.add(vv1)
        vv2.voucherType = getString(R.string.activity_voucher)
        vv2.voucherCount = t.activity_amount
        enableVouchers.add(vv2)
        vv3.voucherType = getString(R.string.audition_voucher)
        vv3.voucherCount = t.sample_amount
        enableVouchers.add(vv3)
        vv5.voucherType = getString(R.string.buy_voucher_3_5)
        vv5.voucherCount = t.purchase35_amount
        enableVouchers.add(vv5)
        // The test row appears only for a positive test_amount, so a test_amount of 0 leaves four
        // rows.
        if (t.test_amount > 0) {
            vv4.voucherType = getString(R.string.test_voucher)
            vv4.voucherCount = t.test_amount
            enableVouchers.add(vv4)
        }
    }

    /**
     * Runs on every return to this screen, so both lists and the totals reload. The badge is
     * hidden until showTicketsForUsers sets it again.
     */
    override fun onResume() {
        super.onResume()
        resetTicketViews()
        // Both lists reload from page 1, where paging starts again.
        pageNo = 1
        freezePageNo = 1
        presenter?.loadChanges(pageNo, true)
        presenter?.loadChanges(freezePageNo, true, true)
        presenter?.loadTicketsForUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback on this handler, including a scheduled tip
        // hide.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Wires the freeze-tip toggle, the two tab headers, the dialog trigger and both pairs of
     * refresh and load-more listeners.
     */
    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        mBinding().run {
            ivVoucherFreezeTips.setClickListener {
                // Showing the tip schedules its hide after 3000 ms. Tapping while it is shown
                // hides it at once and cancels that pending hide.
                if (this@MyVoucherFragment.view!!.findViewById<TextView>(R.id.tv_freeze_tips).visibility == View.GONE) {
                    this@MyVoucherFragment.view!!.findViewById<TextView>(R.id.tv_freeze_tips).visibility = View.VISIBLE
                    mainHandler.postDelayed(hideTipRunnable, 3000L)
                } else {
                    this@MyVoucherFragment.view!!.findViewById<TextView>(R.id.tv_freeze_tips).visibility = View.GONE
                    mainHandler.removeCallbacks(hideTipRunnable)
                }
            }
            // Change-list tab: shows srlVoucher, clears the freeze tab's highlight and bold type,
            // and switches the column headers to change labels.
            tvOperationRecord.setClickListener {
                srlVoucher.visibility = View.VISIBLE
                srlFreeze.visibility = View.GONE
                tvOperationRecord.background = ResourceUtils.getDrawable(R.drawable.voucher_toolbar_selected)
                tvFreezeRecord.typeface = null
                freezeRecordBg.background = null
                tvCount.text = getString(R.string.count_change)
                tvOperation.text = getString(R.string.operation)
            }
            // Freeze tab: the reverse of the change-list tab, with the count column and the
            // freeze-reason header.
            tvFreezeRecord.setClickListener {
                srlVoucher.visibility = View.GONE
                srlFreeze.visibility = View.VISIBLE
                tvOperationRecord.background = null
                freezeRecordBg.background = ResourceUtils.getDrawable(R.drawable.voucher_toolbar_selected)
                tvFreezeRecord.setTextAppearance(context, R.style.text_bold_style)
                tvCount.text = getString(R.string.count)
                tvOperation.text = getString(R.string.freeze_reason)
            }

            // Throttled, so rapid taps do not stack several dialogs. Each accepted tap also
            // reports the click through ReportHelper.
            enableVoucherParent.setThrottledClickListener {
                showEnableVoucherDialog()
                ReportHelper.reportClick(3011)
            }

            // The function references fit the listener types because each handler takes the
            // RefreshLayout it is given.
            srlVoucher.setOnRefreshListener(::onVoucherRefresh)
            srlVoucher.setOnLoadMoreListener(::onVoucherLoadMore)
            srlFreeze.setOnRefreshListener(::onFreezeRefresh)
            srlFreeze.setOnLoadMoreListener(::onFreezeLoadMore)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showEnableVoucherDialog() {
        // Builds the dialog in its created-listener. The header is the enable_voucher string
        // followed by the total ticket_amount.
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_current_voucher)
            .setCancelable(true)
            .setOnCreatedListener { view, _ ->
                val tipText = view.findViewById<View>(R.id.enable_voucher) as TextView
                val list = view.findViewById<View>(R.id.rv_enable_voucher) as RecyclerView
                tipText.text = getString(R.string.enable_voucher) + ticketInfo?.ticket_amount
                // Uses enableVouchers as it stands when the dialog is created, so the rows reflect
                // the last showTicketsForUsers call.
                val adapter = object : CommonAdapter<VoucherEnableInfo>(enableVouchers) {
                    override fun getLayoutId(type: Int): Int = R.layout.voucher_enable_items_layout

                    override fun bindItem(holder: VH?, data: VoucherEnableInfo, position: Int) {
                        holder?.setText(R.id.items_type, data.voucherType)
                        holder?.setText(R.id.items_count, data.voucherCount.toString())
                    }
                }

                list.layoutManager = LinearLayoutManager(list.context, RecyclerView.VERTICAL, false)
                list.adapter = adapter
            }
            .build()
            .show(activity?.supportFragmentManager!!, "enable_voucher_dialog")
    }
}
