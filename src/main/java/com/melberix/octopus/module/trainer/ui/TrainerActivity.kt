/*
 * Shows a web page in a dialog-styled activity through a `WebFragment` that gets the current
 * account cookie string. `start` puts the URL into the launch extras under "url", and
 * `initDialogContentView` reads it back. When no URL is present, it falls back to
 * `AppConfig.trainerPre`. The layout and title are supplied through the overrides.
 */
package com.melberix.octopus.module.trainer.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.ActivityCommonWebBinding
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.CookieHolder
import com.melberix.octopus.ui.WebFragment
import com.melberix.octopus.utils.AccountManager

class TrainerActivity : CommonDialogActivity<ActivityCommonWebBinding>() {

    companion object {
        fun start(context: Context, url: String?) {
            val bundle = Bundle()
            bundle.putString("url", url)
            ActivityNavigator.startActivity(context, TrainerActivity::class.java, bundle)
        }
    }

    override fun initData() {
        ReportHelper.reportClick(5)
    }

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
        // The key here must match the one `start` writes.
        val url = intent.getStringExtra("url") ?: AppConfig.trainerPre
        // `replace` removes any fragment already in the frame, so running this again still leaves
        // a single web fragment.
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_web_frame, WebFragment.newInstance(url, CookieHolder(AccountManager.cookieString)))
                .commit()
    }

    /**
     * Left empty, so a refresh request does not reload the page.
     */
    override fun refreshPageData() {
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_common_web
    }

    override fun getTitleString(): String {
        return getString(R.string.trainer_title)
    }
}
