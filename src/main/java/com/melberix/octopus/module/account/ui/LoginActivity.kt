/*
 * Runs the login flow in one container, swapping the login fragment and the phone-binding fragment
 * as NotifyLoginEvent posts arrive. On start it shows the login fragment at once and runs an
 * update check, opening the update screen if an update exists. A LOGIN_SUCCESS event records user
 * and app details for page-visit statistics, then replaces this activity with HomeActivity. The
 * MelbeRixAccount SDK receives this activity's create, result and destroy callbacks.
 */
package com.melberix.octopus.module.account.ui

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import cn.melberix.android.account.MelbeRixAccount
import com.blankj.utilcode.util.AppUtils
import com.melberix.appstatistics.config.PageVisitConfig
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseActivity
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityLoginBinding
import com.melberix.octopus.model.event.NotifyLoginEvent
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.ui.VersionUpdateActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.MelbeRixUpdateHelper
import com.melberix.octopus.utils.SoftInputMethodHelper
import app.statistics.StatisticsFacade
import app.storage.KeyValueStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    private fun initPage() {
        checkVersionAndShowLogin()
    }


    private fun showLoginFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_login_frame, LoginFragment.create())
            .commit()
    }


    private fun checkVersionAndShowLogin() {
        // Login is shown before the check answers, so the update screen opens on top of a working
        // login page.
        showLoginFragment()
        MelbeRixUpdateHelper.instance
            .checkUpdate(object : MelbeRixUpdateHelper.UpdateCallback {
                override fun onCheckResult(hasUpdate: Boolean) {
                    if (hasUpdate) {
                        ActivityNavigator.startActivity(this@LoginActivity, VersionUpdateActivity::class.java)
                    } else {
                        // A missing stored value counts as empty, so the first run shows the tip.
                        // After that it appears once for each new version name, because the
                        // current name is stored right after the toast.
                        var preMessageVersion: String? = KeyValueStore.get<String>("UPDATE_TIPS_LATEST_VERSION")
                        if ((preMessageVersion ?: "") != AppUtils.getAppVersionName()) {
                            this@LoginActivity.showToast(getString(R.string.str_latest_version_tips))
                            KeyValueStore.put("UPDATE_TIPS_LATEST_VERSION", AppUtils.getAppVersionName())
                        }
                    }
                }
            })
    }

    private fun goToHome() {
        jumpActivity(this, HomeActivity::class.java)
        finish()
    }

    /**
     * Runs on the main thread, because each branch commits a fragment transaction or starts an
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: NotifyLoginEvent) {
        when (loginEvent.type) {
            NotifyLoginEvent.Type.BIND_PHONE -> showBindPhoneFragment(loginEvent.authTicket)
            NotifyLoginEvent.Type.RETURN_LOGIN -> showLoginFragment()
            NotifyLoginEvent.Type.LOGIN_SUCCESS -> {
                // user_type falls back to an empty string when no UserType is stored, and user_id
                // is AccountManager.userId as text.
                val extraInfo = PageVisitConfig.create()
                    .setParams(
                        mapOf(
                        "user_type" to KeyValueStore.get<UserType>("USER_TYPE")?.student_type.orEmpty(),
                        "platform" to "android",
                        "version" to AppUtils.getAppVersionName(),
                        "user_id" to AccountManager.userId.toString()
                    ))
                    .setPageVisitKey("page_visit")
                // Statistics are updated before goToHome finishes this activity.
                StatisticsFacade.updateExtraInfo(extraInfo)
                goToHome()
            }
            else -> {}
        }
    }

    private fun showBindPhoneFragment(authTicket: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_login_frame, BindPhoneFragment.newInstance(authTicket))
            .commit()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login
    }

    /**
     * onLoginEvent depends on this returning true.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun refreshPageData() {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch goes to SoftInputMethodHelper together with the focused view. It is then
        // dispatched normally, and that result is returned.
        SoftInputMethodHelper
            .handleTouch(ev, currentFocus)
        return super.dispatchTouchEvent(ev)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // The launch report runs 3000 ms later, posted on the root view, while initPage starts
        // right away.
        mBinding().root.postDelayed({ ReportHelper.reportLaunch(this) }, 3000)
        initPage()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The SDK handles the result before the base class does.
        MelbeRixAccount.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The SDK is set up before super.onCreate runs.
        MelbeRixAccount.onCreate(this)
        super.onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The SDK is torn down only after the base class's own cleanup.
        MelbeRixAccount.onDestroy()
    }

    companion object {
        private val TAG = LoginActivity::class.java.simpleName
    }
}
