/*
 * Opens the URL from the "url" extra in either a KittenFragment or a WebFragment, chosen by the
 * URL's host. When it opens a KittenFragment it also starts a repeating keep-alive timer, which is
 * replaced if restarted and disposed in onDestroy. Activity results go to the fragment in
 * activity_web_frame, but only when that fragment is a KittenFragment.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.melberix.kittenweb.WebConfig
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.databinding.ActivityCommonWebBinding
import com.melberix.octopus.module.kitten.ui.KittenFragment
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.CookieHolder
import com.melberix.octopus.ui.WebFragment
import com.melberix.octopus.utils.AccountManager
import app.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class KittenProductActivity : CommonDialogActivity<ActivityCommonWebBinding>() {

    /**
     * Holds the current keep-alive subscription. It stays null until a KittenFragment is opened.
     */
    private var keepAliveTimer: Disposable? = null

    private fun startKeepAlive(fragment: KittenFragment) {
        // Any earlier timer is disposed first, so at most one keep-alive subscription is live.
        keepAliveTimer?.run {
            if (!isDisposed)
                dispose()
        }
        // Fires first after 180 seconds and then every 180 seconds, on the IO scheduler. Each tick
        // registers a no-op progress listener on the fragment, and any exception thrown there is
        // swallowed so the timer keeps running.
        keepAliveTimer = Observable.interval(180, 180, TimeUnit.SECONDS)
            .compose(RxSchedulers.ioTransformer())
            .subscribe({
                try {
                    fragment.addProgressListener { _, progress, isError -> }
                } catch (throwable: Throwable) {
                    // ignored
                }
            }, ::onKeepAliveError)
    }

    private fun stopKeepAlive() {
        keepAliveTimer?.dispose()
    }

    private fun onKeepAliveError(error: Throwable) {

    }

    companion object {
        fun start(context: Context, url: String) {
            ActivityNavigator.startActivity(context, KittenProductActivity::class.java, Bundle().apply {
                putString("url", url)
            })
        }
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_common_web
    }

    override fun getTitleString(): String {
        return ""
    }

    override fun initData() {
    }

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()

        val url = intent.getStringExtra("url") ?: ""
        // An empty or missing URL leaves the frame without a fragment.
        if (!TextUtils.isEmpty(url)) {
            try {
                val host = Uri.parse(url).host
                val fragment: BaseFragment<*>

                // Only a URL whose host equals WebConfig.getHost() gets a KittenFragment and the
                // keep-alive timer. Any other host opens a WebFragment carrying the current
                // account cookie.
                if (WebConfig.getHost() == host) {
                    fragment = KittenFragment.newInstance(url).also {
                        startKeepAlive(it)
                    }
                } else {
                    fragment = WebFragment.newInstance(url, CookieHolder(AccountManager.cookieString))
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.activity_web_frame, fragment).commit()
            } catch (error: Exception) {
                AppLogger.debugByClass(this, "open kitten url failed. " + error.stackTrace)
            }
        }
    }

    override fun refreshPageData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fragment is looked up by container id rather than kept in a field. A WebFragment in
        // the frame gets no result.
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.findFragmentById(R.id.activity_web_frame) as? KittenFragment)
            ?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here ends the keep-alive ticks together with the activity.
        stopKeepAlive()
    }
}
