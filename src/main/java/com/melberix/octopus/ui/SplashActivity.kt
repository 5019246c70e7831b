/*
 * Runs the app's start-up gate, which decides whether the user may reach the home screen. initView
 * sets a full-screen bar style, loads the global config and then chains the steps in a fixed
 * order: the teenager-guard consent, then the user-agreement and privacy consent, then a
 * screen-size check in enterHome. Each consent step moves on only from its dialog's agree
 * callback, so enterHome runs only after both consents are given. A device that fails the size
 * check gets a dialog that can't be cancelled and whose button closes every activity; otherwise
 * HomeActivity starts and the splash finishes.
 */
package com.melberix.octopus.ui

import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.storage.KeyValueStore
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.LayoutEmptyBinding
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.DeviceHelper
import com.melberix.octopus.utils.dialog.PrivacyPolicyDialogHelper
import com.melberix.octopus.utils.dialog.TeenagerGuardDialogHelper
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference

class SplashActivity : RootActivity<LayoutEmptyBinding>() {
    override fun getContentViewId(): Int = R.layout.layout_empty

    override fun useStatusBarInit() = false

    override fun initView(root: View, bundle: Bundle?) {
        showContentView()
        supportActionBar?.hide()
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2F)
            .statusBarColor(R.color.transparent)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true).init()
        // Loads the global config before the checks, because enterHome reads its screen sizes,
        // tips and channel configs.
        GlobalAppConfigHelper.initData()
        checkTeenagerGuard()
    }

    override fun refreshPageData() = Unit

    /**
     * 1.  未同意过用户协议，弹框同意隐私协议。
     * 2. 在家后台改过协议版本，协议id不一致，执行弹框
     */
    private fun checkUserAgreement() {
        if (KeyValueStore.getOrDefault("IS_USER_AGREE_OPEN_APP", false)) {
            // A protocol the account manager doesn't return counts as id 0, so it can't trigger
            // the dialog unless the stored id is below 0. For example, a server agreement id of 5
            // against a stored agreementId of 4 shows the dialog again, while 4 against 4 goes
            // straight to enterHome.
            if ((AccountManager.getAgreementProtocol()?.id
                    ?: 0) > AccountManager.agreementId
                || (AccountManager.getPrivacyProtocol()?.id ?: 0
                        ) > AccountManager.privacyId
            ) {

                // The re-consent dialog gets the three protocols and the login state; the
                // first-run dialog further down gets only the activity and the callback.
                PrivacyPolicyDialogHelper.showPrivacyPolicy(
                    WeakReference(this),
                    object :
                        PrivacyPolicyDialogHelper.PrivacyPolicyCallback {
                        override fun onAgree() {
                            enterHome()
                        }
                    },
                    AccountManager.getAgreementProtocol(),
                    AccountManager.getPrivacyProtocol(),
                    AccountManager.getChildPrivacyProtocol(),
                    true, AccountManager.isLoggedIn()
                )

            } else {
                enterHome()
            }
        } else {
            PrivacyPolicyDialogHelper.showPrivacyPolicy(
                WeakReference(this),
                object :
                    PrivacyPolicyDialogHelper.PrivacyPolicyCallback {
                    override fun onAgree() {
                        enterHome()
                    }
                }
            )
        }
    }

    /**
     * 入校检校
     */
    private fun enterHome() {
        // The threshold starts at the formal-user size. It is changed only by a matching review
        // channel or by a stored user type that isn't FORMAL.
        var curFormalUserScreenSize = GlobalAppConfigHelper.formal_user_screen_size
        var isFormalUserByLocal = false
        var curTips: String? = GlobalAppConfigHelper.unformal_user_screen_size_tips

        val channel = AppConfig.getChannel()
        var setByGlobalConfig = false
        // The channel override applies only when the current channel is marked as under review and
        // its versionX equals the installed version code. A config for another version falls
        // through to the local user type.
        GlobalAppConfigHelper.channelConfigs?.firstOrNull { it.name == channel }?.run {
            if (this.isIs_review && this.versionX == AppUtils.getAppVersionCode()
            ) {
                curFormalUserScreenSize = this.normal_screen_size
                curTips = this.unnormal_screen_size_tips
                setByGlobalConfig = true
            }
        }
        if (!setByGlobalConfig) {
            // With no stored USER_TYPE, the size stays at formal_user_screen_size but
            // isFormalUserByLocal stays false. The tips then come from unnormal_screen_size_tips,
            // not from the formal-user tips.
            KeyValueStore.get<UserType>("USER_TYPE")?.apply {
                if (student_type != UserType.FORMAL) {
                    curFormalUserScreenSize = GlobalAppConfigHelper.normal_screen_size
                } else {
                    isFormalUserByLocal = true
                }
            }
            curTips = if (isFormalUserByLocal) {
                GlobalAppConfigHelper.unformal_user_screen_size_tips
            } else {
                GlobalAppConfigHelper.unnormal_screen_size_tips
            }
        }

        // Starts the protocol preload whichever branch follows, so it also runs when the device is
        // rejected.
        BackgroundInitThread().start()
        if (DeviceHelper.isSupported(this, curFormalUserScreenSize)) {
            ActivityNavigator.startActivity(
                this,
                HomeActivity::class.java,
                playClick = false
            )
            finish()
        } else {
            CommonDialogFragment.newBuilder()
                .setContentLayoutId(R.layout.layout_network_err_dialog)
                .setCancelable(false)
                .setOnCreatedListener(ErrorDialogBinder(curTips, this))
                .build().show(supportFragmentManager, "device_error_tips")
        }
    }

    /**
     * Fills the rejection dialog once it is created: the chosen tip text goes into the tips view,
     * and the button gets the logout-confirm label. A tap dismisses the dialog and finishes every
     * activity.
     */
    private class ErrorDialogBinder(
        private val screenSizeTips: String?,
        private val activity: SplashActivity
    ) : (View, CommonDialogFragment) -> Unit {
        override fun invoke(content: View, dialog: CommonDialogFragment) {
            content.apply {
                findViewById<TextView>(R.id.enter_class_tips_text).text = screenSizeTips
                findViewById<TextView>(R.id.enter_class_btn).text =
                    activity.getString(R.string.home_logout_confirm)
                findViewById<Button>(R.id.enter_class_btn).setThrottledClickListener {
                    dialog.dismiss()
                    ActivityUtils.finishAllActivities()
                }
            }
        }

    }

    /**
     * 学生亲子协议
     */
    private fun checkTeenagerGuard() {
        // Once the guard has been agreed, the guard dialog is skipped and the flow goes straight
        // to the agreement check.
        if (KeyValueStore.getOrDefault("teenager_guard_agreed", false)) {
            checkUserAgreement()
        } else {
            showTeenagerGuard()
        }
    }

    private fun showTeenagerGuard() {
        TeenagerGuardDialogHelper.showTeenagerGuard(
            WeakReference(this), object : TeenagerGuardDialogHelper.TeenagerGuardCallback {
                override fun onAgree() {
                    checkUserAgreement()
                }

                // Refusing the guard finishes every activity, so the app can't be used without
                // this consent.
                override fun deny() {
                    ActivityUtils.finishAllActivities()
                }

            }
        )
    }


    /**
     * 后台线程：未登录时提前加载协议列表
     */
    private class BackgroundInitThread : Thread() {
        override fun run() {
            // Lowers this thread's priority so the preload doesn't compete with the UI thread
            // during start-up.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            if (!AccountManager.isLoggedIn()) {
                AccountManager.loadProtocolList()
            }
        }
    }
}
