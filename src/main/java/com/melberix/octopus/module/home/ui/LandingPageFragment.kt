/*
 * Shows a banner of landing pages that mixes image and video items, plus a join button that leads
 * to a course web page. The page list and course entry come in through create() or setPageData(),
 * and both paths rebuild the banner and the join button's visibility from them. Pressing join
 * opens the course page directly when the account has a phone number. Otherwise it first shows a
 * phone-binding dialog driven by CaptchaHelper, and a successful bind opens the course. Jzvd
 * playback is paused on page swipes and on fragment pause, and an event bus event stops or
 * restarts the banner.
 */
package com.melberix.octopus.module.home.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AuthResultVO
import cn.jzvd.Jzvd
import com.melberix.im.click.setThrottledClickListener
import com.melberix.im.model.eventbus.NotifyLandingPlayingState
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentLandingPageBinding
import com.melberix.octopus.model.resp.HomeCard
import com.melberix.octopus.model.resp.LandingPage
import com.melberix.octopus.module.home.helper.BannerItem
import com.melberix.octopus.module.home.helper.CustomRectangleIndicator
import com.melberix.octopus.module.home.helper.MultipleTypesAdapter
import com.melberix.octopus.module.personal.ui.BindPhoneCaptchaCallback
import com.melberix.octopus.ui.CaptchaCallback
import com.melberix.octopus.ui.CaptchaHelper
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.OpenWebViewActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LandingPageFragment : BaseFragment<FragmentLandingPageBinding>() {

    companion object {
        /**
         * The fields are set on the new instance before it is attached, so onBindView finds them
         * when it builds the view.
         */
        fun create(landingPages: List<LandingPage>?, clueCoursePage: HomeCard.ClueCoursePage?): LandingPageFragment {
            return LandingPageFragment().apply {
                this.landingPages = landingPages
                this.clueCoursePage = clueCoursePage
            }
        }
    }

    private var landingPages: List<LandingPage>? = null
    private var clueCoursePage: HomeCard.ClueCoursePage? = null
    private var obtainDialog: CommonDialogFragment? = null
    /**
     * Backing list for the banner adapter. refreshBanner clears and refills it in place, and
     * onDestroy empties it.
     */
    val bannerItems = mutableListOf<BannerItem>()

    override fun onDestroy() {
        bannerItems.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases every Jzvd player once the view, and the banner with it, is gone.
        Jzvd.releaseAllVideos()
    }

    override fun loadData() {
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        refreshBanner()
        updateJoinButton()
        mBinding().tvJoin.setThrottledClickListener {
            // An empty or null phone number goes through the binding dialog first. A bound account
            // goes straight to the course page.
            if (TextUtils.isEmpty(MelbeRixAccount.getPhoneNumber())) {
                showObtainUserDialog()
            } else {
                onCourseClick()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_landing_page
    }

    override fun loadData2() {
    }

    private fun showObtainUserDialog() {
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_visitor_user_obtain)
            .setCloseListener {
                ClickEventTracker.trackClick(AnalyticsKeys.names.joinClickEvent)
            }
            .setOnCreatedListener { view, fragment ->
                this@LandingPageFragment.obtainDialog = fragment
                val phoneEditText = view.findViewById<EditText>(R.id.ed_phone)
                val codeEditText = view.findViewById<EditText>(R.id.ed_code)
                val doneButton = view.findViewById<Button>(R.id.enter_class_btn)
                val codeButton = view.findViewById<TextView>(R.id.tv_code)
                // Declared lateinit before assignment so the captcha request lambda can refer to
                // the helper it belongs to. The lambda runs only on a user request, after build()
                // has assigned the helper.
                lateinit var captchaHelper: CaptchaHelper
                captchaHelper = CaptchaHelper.builder()
                    .setRequestCaptchaView(codeButton)
                    .setSubmitButton(doneButton)
                    .setPhoneInput(phoneEditText)
                    .setCaptchaInput(codeEditText)
                    .setEnableColor(Color.parseColor("#56B5FE"))
                    .setDisableColor(Color.parseColor("#B7C3CC"))
                    .setOnRequestCaptcha { AccountManager.fetchBindPhoneCaptcha(it, BindPhoneCaptchaCallback(captchaHelper)) }
                    .setCallback(object : CaptchaCallback {
                        // Calls the interface default, then logs a phone-bind analytics event with
                        // a success or failure value.
                        override fun onCaptchaResult(success: Boolean, phoneNumber: String?, captcha: String?) {
                            super.onCaptchaResult(success, phoneNumber, captcha)
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.phoneBindEvent,
                                AnalyticsKeys.names.resultKey to if (success) AnalyticsKeys.names.successValue else AnalyticsKeys.names.failureValue
                            )
                        }

                        override fun onCancel() {
                            showToast(getString(R.string.str_phone_is_bind_already))
                        }
                    })
                    .build()
                // Releasing the helper when the dialog closes ties its lifetime to the dialog,
                // however the dialog is closed.
                fragment.setOnDismissListener { captchaHelper.release() }
                doneButton.setOnClickListener {
                    // showDialog and dismissDialog bracket the bind request, and both callbacks
                    // below call dismissDialog.
                    showDialog()
                    AccountManager.bindPhone(phoneEditText.text.toString(), codeEditText.text.toString(), object : AccountManager.ResultCallback<AuthResultVO> {
                        override fun onSuccess(vo: AuthResultVO?) {
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.obtainUserEvent,
                                AnalyticsKeys.names.resultKey to AnalyticsKeys.names.successValue
                            )
                            // On success the loading indicator and the binding dialog close before
                            // the course page opens.
                            this@LandingPageFragment.dismissDialog()
                            fragment.dismiss()
                            onCourseClick()
                        }

                        override fun onFailure(errorCode: String?, errorMessage: String?) {
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.obtainUserEvent,
                                AnalyticsKeys.names.resultKey to AnalyticsKeys.names.failureValue
                            )
                            this@LandingPageFragment.dismissDialog()
                            // On failure the binding dialog stays open so the user can try again,
                            // and errorMessage is shown as a toast.
                            showToast(errorMessage)
                        }
                    })
                }
            }
            .build()
            .show(childFragmentManager, "tag_obtain_user")
    }

    private fun onCourseClick() {
        openCoursePage()
    }

    private fun openCoursePage() {
        // A null course entry opens an empty URL. In that case updateJoinButton has hidden the
        // join button.
        OpenWebViewActivity.open(requireContext(), clueCoursePage?.url ?: "")
    }

    private fun refreshBanner() {
        // Clearing first stops repeated calls from setPageData from stacking items. A null page
        // list leaves the banner empty.
        bannerItems.clear()
        landingPages?.forEach { page ->
            if (page.type == "video") {
                bannerItems.add(BannerItem(page.url, 2, page.cover_url))
            } else {
                bannerItems.add(BannerItem(page.url, 1))
            }
        }

        mBinding().pageBanner.apply {
            addBannerLifecycleObserver(activity)
            setAdapter(MultipleTypesAdapter(bannerItems))
            setIndicator(CustomRectangleIndicator(activity))
            setIndicatorGravity(0)
            // Scrolling or selecting a page pauses Jzvd playback, so a video on the page left
            // behind is paused.
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    pauseVideoPlayback()
                }

                override fun onPageSelected(position: Int) {
                    pauseVideoPlayback()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyLandingPlayingState(event: NotifyLandingPlayingState?) {
        // While a video reports that it is playing, the banner is stopped. A false or null event
        // starts it again.
        if (event?.isPlaying == true) {
            mBinding().pageBanner.stop()
        } else {
            mBinding().pageBanner.start()
        }
    }

    private fun updateJoinButton() {
        // The button shows only when a course entry exists with a non-empty URL. For example, it
        // is hidden when url is "" or the entry is null.
        if (clueCoursePage == null || TextUtils.isEmpty(clueCoursePage!!.url)) {
            mBinding().tvJoin.visibility = View.GONE
        } else {
            mBinding().tvJoin.visibility = View.VISIBLE
        }
    }

    fun pauseVideoPlayback() {
        Jzvd.goOnPlayOnPause()
    }

    /**
     * Replaces both inputs and rebuilds the banner and join button at once, using the current view
     * binding.
     */
    fun setPageData(mLandingPages: List<LandingPage>?, mClueCoursePage: HomeCard.ClueCoursePage?) {
        landingPages = mLandingPages
        clueCoursePage = mClueCoursePage

        refreshBanner()
        updateJoinButton()
    }
}
