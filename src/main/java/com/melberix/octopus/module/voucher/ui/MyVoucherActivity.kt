/*
 * Shows the user's vouchers in a dialog-styled screen, with a title-bar button that opens a help
 * popup. The list itself comes from MyVoucherFragment, placed in the voucher_fragment container.
 * Each onResume fetches help data into ticket, which showProblemDialog reads when the popup's
 * views are created. The menu view's clickability follows the latest fetch: a non-null result
 * enables it, and an error disables it. Page entry and help taps are reported through ReportHelper
 * ids.
 */
package com.melberix.octopus.module.voucher.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.logging.LogManager
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.databinding.ActivityMyVoucherBinding
import com.melberix.octopus.model.resp.GetTicketsForHelp
import com.melberix.octopus.model.resp.Result
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.CommonDialogFragment

class MyVoucherActivity : CommonDialogActivity<ActivityMyVoucherBinding>() {
    /**
     * Kept so the fetch callbacks can toggle clickability; it stays null until
     * onCreateTitleMenuView inflates it.
     */
    private var titleMenuView2: View? = null
    /**
     * Latest help data; null before the first successful fetch, in which case the popup's text
     * fields get null text.
     */
    private var ticket: GetTicketsForHelp? = null

    override fun getTitleString(): String =
        getString(R.string.my_voucher)


    override fun getDialogContentViewId(): Int =
        R.layout.activity_my_voucher

    override fun initData() {
        ReportHelper.reportClick(3003)
    }

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
        // replace removes any fragment already in voucher_fragment, so only this one sits in the
        // container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.voucher_fragment, MyVoucherFragment.newInstance())
            .commit()
    }

    override fun onCreateTitleMenuView(): View? {
         titleMenuView2 =
            LayoutInflater.from(this).inflate(R.layout.common_problem_title, null, false)

        // The exposure report fires after the popup has been shown, once per accepted (throttled)
        // tap.
        titleMenuView2?.setThrottledClickListener {
            showProblemDialog()
            ReportHelper.reportExposure(3010)
        }

        return titleMenuView2
    }


    override fun refreshPageData() {

    }

    private fun showProblemDialog() {
        CommonDialogFragment.newBuilder().setContentLayoutId(R.layout.layout_common_problem)
            .setCancelable(true)
            .setOnCreatedListener { it, _ ->
                it.findViewById<TextView>(R.id.problem_teacher).text = ticket?.name
                it.findViewById<TextView>(R.id.wechat_number).text = ticket?.number
                // Double the line breaks for wider spacing between paragraphs
                it.findViewById<TextView>(R.id.tv_problem_content).text =
                    ticket?.text?.replace("\n", "\n\n", true)
                val wechatImg: ImageView = it.findViewById(R.id.wechat_img)
                // If ticket or its url is null, toString yields the string "null", which is then
                // handed to loadUrl.
                wechatImg.loadUrl(ticket?.url.toString())
            }.build()
            .show(supportFragmentManager!!, "common_problem_dialog")
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps ticket current after the user returns from another
        // screen.
        fetchTicketsForHelp()
    }

    private fun fetchTicketsForHelp() {
        // If httpHelper or apiService is null, no request is made and clickability keeps its
        // previous state.
        httpHelper?.request(
            apiService?.getTicketsForHelp(),
            { result: Result<GetTicketsForHelp> ->
                if (result.data != null) {
                    // A success with null data leaves both ticket and clickability unchanged.
                    ticket = result.data
                    // The help menu only becomes usable once its data has loaded
                    titleMenuView2?.isClickable = true
                }
            },
            { message1: String?, isNetwork: Boolean, errorCode: String? ->

                titleMenuView2?.isClickable = false

                // Absent message or code values are logged as the string "null".
                LogManager.newEventBuilder()
                    .put("describe", message1.toString())
                    .put("errCode", errorCode.toString())
                    .submit("getTicketsForHelp_ERROR")
            }, useDialog = true
        )
    }
}
