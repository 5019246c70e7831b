/*
 * Dialog activity that hosts a PythonMobileFragment built from the url, workId, cdnUrl and content
 * extras given to launch. While the activity is open, a timer calls the fragment's queryWorkRecord
 * on the IO transformer's scheduler, ignoring the results. onDestroy disposes the timer. If
 * creating the fragment throws, the failure is logged and neither the fragment nor the timer is
 * set up.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.databinding.ActivityCommonWebBinding
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import com.melberix.octopus.ui.CommonDialogActivity
import app.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PythonProductActivity : CommonDialogActivity<ActivityCommonWebBinding>() {
    override fun getDialogContentViewId(): Int = R.layout.activity_common_web
    override fun getTitleString(): String= ""

    override fun initData() {
    }

    private var timerSubscription: Disposable? = null

    /**
     * Any earlier timer is disposed first, so repeated calls leave a single one running.
     */
    private fun startTimer(pythonMobileFragment: PythonMobileFragment) {
        timerSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        timerSubscription =
            Observable.interval(180L, 180L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioTransformer<Long>())
                .subscribe(
                    {
                        try {
                            // The callback ignores all three values. Exceptions are caught here,
                            // and the error handler is empty, so a failing query does not end the
                            // interval.
                            pythonMobileFragment.queryWorkRecord { _, _, _ -> }
                        } catch (e: Throwable) {
                        }
                    }
                ) {

                }

    }

    private fun cancelTimer() {
        timerSubscription?.dispose()
    }

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()
        // Missing extras become empty strings, matching launch's defaults.
        val url = intent.getStringExtra("url") ?: ""
        val workId = intent.getStringExtra("workId") ?: ""
        val cdnUrl = intent.getStringExtra("cdnUrl") ?: ""
        val content = intent.getStringExtra("content") ?: ""
        try {
            val pythonMobileFragment = PythonMobileFragment.create(url, cdnUrl, workId, content)
            startTimer(pythonMobileFragment)
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_web_frame, pythonMobileFragment).commit()
        } catch (e: Exception) {
            AppLogger.debugByClass(this, "open kitten url failed. ${e.stackTrace}")
        }
    }

    companion object {
        /**
         * Every argument is put in the bundle even when empty; LessonWorkView passes only workId.
         */
        fun launch(
            context: Context,
            url: String = "",
            cdnUrl: String = "",
            workId: String = "",
            content: String = ""
        ) {
            val bundle = Bundle().apply {
                putString("url", url)
                putString("workId", workId)
                putString("cdnUrl", cdnUrl)
                putString("content", content)
            }
            ActivityNavigator.startActivity(
                context,
                PythonProductActivity::class.java,
                bundle
            )
        }
    }

    override fun refreshPageData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }
}
