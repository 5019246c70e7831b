/*
 * Dialog-style activity that shows a web page. open packs the url and a page name into the start
 * bundle. initDialogContentView reads the url, shows the exit button when its query contains
 * web_scale=true, and places a WebFragment carrying the account cookie in the web frame. The
 * fragment reports page titles through its callback, which replaces the loading text shown first,
 * and back presses go to the fragment before the activity closes.
 */
package com.melberix.octopus.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.page.contract.PageNameProvider
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityCommonWebBinding
import com.melberix.octopus.utils.AccountManager
import java.net.URI

class OpenWebViewActivity : CommonDialogActivity<ActivityCommonWebBinding>(), PageNameProvider {
    override fun obtainPageName(): String {
        val pageName = intent?.getStringExtra("pageName") ?: ""
        // Maps two known display names to report names; any other or missing name gives an empty
        // string.
        return when (pageName) {
            "漫画读物" -> "extend_rocket"
            "源码精灵" -> "trainer"
            else -> ""
        }
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_common_web
    }

    companion object {
        fun open(context: Context, url: String, pageName: String = "") {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("pageName", pageName)
            ActivityNavigator.startActivity(context, OpenWebViewActivity::class.java, bundle)
        }
    }

    private var webFragment: WebFragment? = null

    override fun getTitleString(): String {
        return getString(R.string.str_webview_loading_tips)
    }

    override fun initData() {
        ReportHelper.reportClick(5)
    }

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
        val intent = intent
        val url = intent?.getStringExtra("url") ?: ""
        try {
            // A url without a query gives a null query, and an unparsable url throws; in either
            // case the catch leaves the exit button hidden.
            val query = URI(url).query
            if (query.contains("web_scale=true")) {
                showExitBtn()
            }
        } catch (e: Throwable) {
        }
        webFragment = WebFragment.newInstance(url, CookieHolder(AccountManager.cookieString)) {
            // Each title the fragment reports replaces the title-bar text.
            setTitle(it)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_web_frame, webFragment!!)
                .commit()
    }

    override fun onBackPressed() {
        // The activity closes only when the fragment's goBack returns false; otherwise the press
        // is consumed.
        if (webFragment?.goBack() == false) {
            super.onBackPressed()
        }
    }

    override fun refreshPageData() {

    }
}
