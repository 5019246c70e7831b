/*
 * Shows the personal center screen and wires each row to a click that logs analytics or an
 * exposure and then starts an activity, opens a web page activity, or shows a dialog. The avatar,
 * nickname and ID are read from AccountManager when the view is bound and again on every onResume,
 * so values changed while another screen was in front show up on return. Logout goes through a
 * confirmation dialog whose confirm button clears the account, finishes all activities and then
 * starts the login screen. Agreement dialogs are shown on this fragment's child fragment manager,
 * and each one puts its web page into the dialog's own child fragment manager once the dialog view
 * exists.
 */
package com.melberix.octopus.module.personal.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.FragmentPersonalCenterBinding
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.OpenWebViewActivity
import com.melberix.octopus.ui.WebFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class PersonalCenterFragment : BaseFragment<FragmentPersonalCenterBinding>() {
    /**
     * These three page addresses are opened through showAgreementDialog by the info protect,
     * collect and share rows, each with an empty title.
     */
    private val policySummaryUrl = "https://static-platform.example/926/protocols/LVLOJEH6_informationProtectionPolicySummary.html"
    private val collectionListUrl = "https://static-platform.example/926/protocols/LVLOJEH6_informationCollectionList.html"
    private val sharingListUrl = "https://static-platform.example/926/protocols/LVLOJEH6_informationSharingList.html"

    companion object FragmentFactory {
        /**
         * Takes no arguments, so the fragment needs nothing passed in to be built.
         */
        fun create() = PersonalCenterFragment()
    }

    /**
     * Nothing is loaded here, because the screen reads AccountManager directly in
     * refreshPersonalInfo.
     */
    override fun loadData() {

    }

    override fun loadData2() {

    }
    
    override fun getLayoutId(): Int = R.layout.fragment_personal_center

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        mBinding().apply {
            // The label is the string resource followed directly by the app version name, with no
            // separator added here.
            versionCode.text = getString(R.string.version_code) + AppUtils.getAppVersionName()
            // The first four rows each log their analytics click before starting their activity.
            operationParent.setThrottledClickListener {
                ClickEventTracker.trackClick(AnalyticsKeys.names.operationClick)
                jumpActivity(it.context, OperationMonitorActivity::class.java)
            }
            accountManageParent.setThrottledClickListener {
                ClickEventTracker.trackClick(AnalyticsKeys.names.accountManageClick)
                jumpActivity(it.context, PersonalAccountManageActivity::class.java)
            }
            deviceParent.setThrottledClickListener {
                ClickEventTracker.trackClick(AnalyticsKeys.names.deviceSettingClick)
                jumpActivity(it.context, SystemSettingActivity::class.java)
            }
            personalPortraitDetail.setThrottledClickListener {
                ClickEventTracker.trackClick(AnalyticsKeys.names.personalInfoEditClick)
                jumpActivity(it.context, PersonalInfoEditActivity::class.java)
            }
            personalOut.setThrottledClickListener {
                onLogoutClicked()
            }
            agreement.setThrottledClickListener {
                onUserAgreementClicked()
            }
            privacy.setThrottledClickListener {
                onUserPrivacyClicked()
            }
            childPrivacy.setThrottledClickListener {
                onChildPrivacyClicked()
            }
            // Customer service opens in a full web activity rather than the agreement dialog, and
            // logs no event.
            customerServiceParent.setThrottledClickListener {
                OpenWebViewActivity.open(requireContext(), AppConfig.CUSTOMER_SERVICE_URL)
            }
            // These three rows pass an empty title and report no exposure, unlike the agreement,
            // privacy and child privacy rows.
            personalInfoProtect.setThrottledClickListener {
                showAgreementDialog("", policySummaryUrl)
            }
            personalInfoCollect.setThrottledClickListener {
                showAgreementDialog("", collectionListUrl)
            }
            personalInfoShare.setThrottledClickListener {
                showAgreementDialog("", sharingListUrl)
            }
            // Fills in the profile for the first time; onResume repeats this.
            refreshPersonalInfo(mBinding())
        }

    }

    override fun onResume() {
        super.onResume()
        refreshPersonalInfo(mBinding())
    }

    private fun refreshPersonalInfo(binding: FragmentPersonalCenterBinding) {
        binding.apply {
            // Builds the avatar request with a placeholder drawable and a 3f corner on all four
            // corners, then loads AccountManager.avatarUrl with those settings.
            personalPortrait.with()
                .setPlaceholderRes(R.drawable._ffe1f3ff)
                .setCorner(3f, ImageEngineCallback.CornerType.ALL)
                .loadUrlInConfig(AccountManager.avatarUrl)

            nickname.text = AccountManager.nickname
            // The ID label is the prefix string joined directly to AccountManager.userId.
            personalId.text = getString(R.string.personal_id) + AccountManager.userId
        }
    }

    private fun onChildPrivacyClicked() {
        val title = getString(R.string.login_child_privacy)
        showAgreementDialog(title, AccountManager.childPrivacyUrl)
        // Child privacy and user privacy both report exposure 3007, and the agreement reports
        // 3008.
        ReportHelper.reportExposure(3007)
    }

    private fun onLogoutClicked() {
        // This is a cancelable dialog; its buttons are wired in the created listener, which runs
        // once the content layout is inflated.
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_dialog_logout)
            .setCancelable(true)
            .setOnCreatedListener { rootView, dialogFragment ->
                rootView.findViewById<View>(R.id.logout_confirm_btn).setThrottledClickListener {

                    ReportHelper.reportExposure(3009)
                    // The steps run in order: the account is cleared, every activity is finished,
                    // and then the login activity is started so it is left on its own.
                    AccountManager.logout()
                    ActivityUtils.finishAllActivities()
                    jumpActivity(currentActivity()!!, LoginActivity::class.java)
                }
                rootView.findViewById<TextView>(R.id.logout_cancel_btn).setClickListener {
                    // Cancel only dismisses the dialog, and the account is left as it was.
                    dialogFragment.dismiss()
                }
            }
            .build()
            .show(activity?.supportFragmentManager!!, "logout_dialog")
    }

    private fun showAgreementDialog(title: String, url: String) {
        // When the dialog view is created, a WebFragment for url replaces whatever is in
        // user_agreement_web, using the dialog's own child fragment manager.
        val agreementDialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_user_agreement)
            .setCancelable(true)
            .setOnCreatedListener { rootView, dialogFragment ->
                dialogFragment.apply {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.user_agreement_web, WebFragment.newInstance(url))
                        .commit()
                }
            }
            .build()
        // Shown on this fragment's child manager, while the logout dialog uses the activity's
        // manager.
        agreementDialog.show(childFragmentManager, "must_read_dialog")
    }

    private fun onUserPrivacyClicked() {
        val title = getString(R.string.login_user_privacy)
        showAgreementDialog(title, AccountManager.privacyUrl)
        ReportHelper.reportExposure(3007)
    }

    private fun onUserAgreementClicked() {
        val title = getString(R.string.login_user_agreement)
        showAgreementDialog(title, AccountManager.agreementUrl)
        ReportHelper.reportExposure(3008)
    }
}
