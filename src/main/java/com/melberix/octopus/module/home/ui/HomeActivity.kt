/*
 * Runs the home screen: it gates entry on login, checks for app updates and unsigned protocols,
 * then shows the cards the presenter asks for. Startup goes through checkUpdateAndProtocols, and
 * the page loads only once that flow calls refreshPageData: after the user agrees to protocols,
 * when there are none to sign, or when the protocol request fails. The presenter reports results
 * through the HomeView overrides. Those put fragments into a left card frame, a right card frame
 * or a landing frame, each found again by the tags left_card, right_card and landing_page. Most
 * overrides reuse the fragment already under a tag if it is of the wanted class, so repeated
 * refreshes keep fragment instances. Fullscreen video state arrives over EventBus and changes how
 * the back button behaves.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.storage.KeyValueStore
import app.logging.LogManager
import cn.melberix.android.account.bean.ProtocolInfo
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.melberix.im.model.eventbus.NotifyLandingFullScreen
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseMVPActivity
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.ActivityHomeBinding
import com.melberix.octopus.model.resp.CardDetail
import com.melberix.octopus.model.resp.CardInfo
import com.melberix.octopus.model.resp.ClassPosition
import com.melberix.octopus.model.resp.ClassPreparation
import com.melberix.octopus.model.resp.HomeCard
import com.melberix.octopus.model.resp.LandingPage
import com.melberix.octopus.model.resp.Medal
import com.melberix.octopus.model.resp.Protocol
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.module.classhistory.ui.ClassHistoryActivity
import com.melberix.octopus.module.medal.ui.MedalDialogManager
import com.melberix.octopus.module.medal.ui.MyMedalActivity
import com.melberix.octopus.module.mycourse.ui.MyCoursesActivity
import com.melberix.octopus.module.notice.ui.AppNoticeActivity
import com.melberix.octopus.module.personal.ui.PersonalCenterActivity
import com.melberix.octopus.module.timetable.ui.CourseTimetableActivity
import com.melberix.octopus.attendance.ui.HomePresenter
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.OpenWebViewActivity
import com.melberix.octopus.ui.TestKittenActivity
import com.melberix.octopus.ui.VersionUpdateActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.MelbeRixUpdateHelper
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import com.melberix.octopus.utils.dialog.PrivacyPolicyDialogHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.lang.ref.WeakReference
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The show* overrides and displayMedalDialog are the HomePresenter.HomeView callbacks through
 * which the presenter's results reach the screen. generatePresenter supplies the presenter that
 * refreshPageData and the click handlers reach as presenter or mPresenter.
 */
class HomeActivity : BaseMVPActivity<ActivityHomeBinding, HomePresenter>(), HomePresenter.HomeView {
    companion object {
        val TAG: String = HomeActivity::class.java.simpleName
    }

    /**
     * Time in milliseconds of the last accepted opening of the personal center, written only by
     * openPersonalCenter. It starts at 0, so the first tap always passes the 500 ms check.
     */
    private var lastClickTime: Long = 0L
    /**
     * Written only by the NotifyLandingFullScreen subscriber. While it is true, onBackPressed
     * returns the video to normal size instead of leaving the activity.
     */
    var isFullScreen = false
    /**
     * Set to true by the first refreshPageData call and never cleared. From then on every onResume
     * reloads the page, while resumes before that first load do nothing.
     */
    private var needsRefresh = false
    /**
     * Latches after the first device-error dialog, so later calls to showScreenSizeErrPage are
     * ignored for the life of this activity instance.
     */
    private var screenErrorShown = false

    override fun generatePresenter() = HomePresenter()

    override fun getContentViewId() = R.layout.activity_home

    override fun useEventBus() = true

    override fun onCreateBefore() {
        // Starts the login, update and protocol flow. When the user is not logged in, the flow
        // opens the login screen and finishes this activity.
        checkUpdateAndProtocols()
    }

    /**
     * Wires every entry button through setThrottledClickListener. Most targets send a
     * click-analytics event before navigating, and debug builds also get long-press tools for
     * opening a typed address.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        showContentView()

        // The creation activity entry is only shown when its address is configured
        mBinding().creationActivityPre.isVisible = !AppConfig.creationActivityPre.isNullOrEmpty()

        // The avatar and the header background both go through openPersonalCenter, which adds its
        // own 500 ms guard on top of the click throttling.
        mBinding().homeProfileIcon.setThrottledClickListener {
            openPersonalCenter()
        }

        mBinding().homeRefreshBtn.setThrottledClickListener {
            refreshPageData()
        }

        mBinding().homeRankingBtn.setThrottledClickListener {
            jumpActivity(this, MyMedalActivity::class.java)
        }

        mBinding().homeProfileBg.setThrottledClickListener {
            openPersonalCenter()
        }

        mBinding().toolsImg.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.courseExtend())
            jumpActivity(this, CourseExtendActivity::class.java)
        }

        mBinding().classHistoryImg.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.classHistoryClick())
            jumpActivity(this, ClassHistoryActivity::class.java)
        }

        mBinding().myCourses.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.classHistoryClick())
            jumpActivity(this, MyCoursesActivity::class.java)
        }

        mBinding().timeTableImg.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.timetable())
            // Falls back to VISITOR when the presenter is null or has no student type, so the
            // timetable still opens.
            CourseTimetableActivity.start(mPresenter?.getStudentType() ?: UserType.VISITOR, this)
        }

        mBinding().homeNoticeBtn.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.notice())
            jumpActivity(this, AppNoticeActivity::class.java)
        }

        mBinding().creationActivityPre.setThrottledClickListener {
            // The creation page is started from the callback passed to markCreationActivityRead,
            // not directly. It therefore opens only if and when the presenter invokes that
            // callback, and not at all when the presenter is null.
            presenter?.markCreationActivityRead {
                CreationActivityActivity.start(this, AppConfig.creationActivityPre)
            }
        }

        // Debug-only tools. The log helper is initialised, and long presses open dialogs where a
        // typed address is sent to a web view or to the test IDE activity.
        if (AppConfig.isDebug()) {
            LogManager.initLogHelper()
            mBinding().homeProfileIcon.setOnLongClickListener {
                TestKittenActivity.launch(this)
                // Returning true marks the long press as handled, so the view does not also
                // deliver its click.
                true
            }
            mBinding().homeNoticeBtn.setOnLongClickListener {
                // The builder is kept in a variable because the confirm action reads its edit text
                // at the moment it is pressed.
                var builder = QMUIDialog.EditTextDialogBuilder(this)
                val imageViewDialog = builder
                    .setTitle("请小老弟输入网址")
                    .setDefaultText("https://pad-test.example/")
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction("确定") { dialog, index ->
                        val url = builder.editText.text
                        // Empty input keeps the dialog open and shows a toast. Any non-empty text
                        // is passed on as the address without further format checks.
                        if (url != null && url.isNotEmpty()) {
                            dialog.dismiss()
                            OpenWebViewActivity.open(this, url.toString())
                        } else {
                            showToast("地址不能为空")
                        }
                    }
                    .create(R.style.QMUI_Dialog)
                imageViewDialog.show()
                true
            }
            mBinding().homeProfileIcon.setOnLongClickListener {
                var builder = QMUIDialog.EditTextDialogBuilder(this)
                val imageViewDialog = builder
                    .setTitle("请小老弟输入Kitten地址")
                    .setDefaultText("https://pad-test.example")
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction("确定") { dialog, index ->
                        val url = builder.editText.text
                        if (url != null && url.isNotEmpty()) {
                            dialog.dismiss()
                            TestKittenActivity.launch(this, url.toString())
                        } else {
                            showToast("地址不能为空")
                        }
                    }
                    .create(R.style.QMUI_Dialog)
                imageViewDialog.show()
                true
            }
            // Same address dialog as the ones above, with a different default text, attached to
            // the refresh button and opening the test IDE activity.
            mBinding().homeRefreshBtn.setOnLongClickListener {
                var builder = QMUIDialog.EditTextDialogBuilder(this)
                val imageViewDialog = builder
                    .setTitle("请小老弟输入Kitten地址")
                    .setDefaultText("http://192.168.114.103:5000/?eruda=true")
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction("确定") { dialog, index ->
                        val url = builder.editText.text
                        if (url != null && url.isNotEmpty()) {
                            dialog.dismiss()
                            TestKittenActivity.launch(this, url.toString())
                        } else {
                            showToast("地址不能为空")
                        }
                    }
                    .create(R.style.QMUI_Dialog)
                imageViewDialog.show()
                true
            }
        }
    }

    /**
     * 更新升级和协议检查
     */
    private fun checkUpdateAndProtocols() {
        // Both a cached user record and a logged-in state are required. If either is missing, the
        // user is sent to login, this activity finishes, and no page data is requested.
        if (AccountManager.cachedUserInfo != null && AccountManager.isLoggedIn()) {
            AccountManager.syncCookies()
            // When an update exists, the version-update screen opens. Without one, a
            // latest-version toast shows once per app version name, which is remembered under
            // UPDATE_TIPS_LATEST_VERSION. Example: stored A, running B, so the toast shows and B
            // is stored; on the next launch B equals B and there is no toast. A missing stored
            // value is compared as an empty string.
            MelbeRixUpdateHelper.instance.checkUpdate(object : MelbeRixUpdateHelper.UpdateCallback {
                override fun onCheckResult(hasUpdate: Boolean) {
                    if (hasUpdate) {
                        ActivityNavigator.startActivity(this@HomeActivity, VersionUpdateActivity::class.java)
                    } else {
                        val updateVersion = KeyValueStore.get("UPDATE_TIPS_LATEST_VERSION") as String?
                        if ((updateVersion ?: "") != AppUtils.getAppVersionName()) {
                            showToast(getString(R.string.str_latest_version_tips))
                            KeyValueStore.put("UPDATE_TIPS_LATEST_VERSION", AppUtils.getAppVersionName())
                        }
                    }
                }
            })
            // Asks which protocols the user has not yet signed. A non-empty list shows the privacy
            // dialog, and the page loads only on agreement. A null or empty list, or a failed
            // request, loads the page at once.
            AccountManager.getNoSignProtocols(object : AccountManager.ResultCallback<List<ProtocolInfo>> {
                override fun onSuccess(protocols: List<ProtocolInfo>?) {
                    AppLogger.error("NoSignProtocols:$protocols")
                    if (protocols != null && protocols.isNotEmpty() && protocols.size > 0) {
                        // Each protocol starts from the id and link AccountManager holds, then
                        // takes the server entry whose name matches exactly. Names that match none
                        // of the three cases are ignored, and if a name repeats, the last entry
                        // wins.
                        var agreement = Protocol(
                            AccountManager.agreementId,
                            AccountManager.agreementUrl
                        )
                        var privacy = Protocol(
                            AccountManager.privacyId,
                            AccountManager.privacyUrl
                        )
                        var childPrivacy = Protocol(
                            AccountManager.childPrivacyId,
                            AccountManager.childPrivacyUrl
                        )


                        for (protocolInfo in protocols) {
                            when (protocolInfo.name) {
                                "用户服务协议" -> {
                                    agreement.apply {
                                        id = protocolInfo.id.toInt()
                                        link = protocolInfo.link
                                    }
                                }

                                "隐私协议" -> {
                                    privacy.apply {
                                        id = protocolInfo.id.toInt()
                                        link = protocolInfo.link
                                    }
                                }

                                "儿童隐私保护协议" -> {
                                    childPrivacy.apply {
                                        id = protocolInfo.id.toInt()
                                        link = protocolInfo.link
                                    }
                                }
                            }
                        }
                        AppLogger.error("getUserAgreementId:" + AccountManager.agreementId + "---getUserPrivacyId:" + AccountManager.privacyId)

                        // Only onAgree is handled here, so until the user agrees, refreshPageData
                        // is not called and the cards stay empty. The activity is passed through a
                        // WeakReference.
                        PrivacyPolicyDialogHelper.showPrivacyPolicy(WeakReference(this@HomeActivity),
                            object : PrivacyPolicyDialogHelper.PrivacyPolicyCallback {
                                override fun onAgree() {
                                    refreshPageData()
                                }
                            }, agreement, privacy, childPrivacy, true, true
                        )
                        // The merged agreement and privacy entries are stored after the dialog is
                        // requested. The child-privacy entry is not stored.
                        KeyValueStore.put("AGREEMENT_PROTOCOL_PLATFORM", agreement)
                        KeyValueStore.put("PRIVACY_PROTOCOL_PLATFORM", privacy)
                    } else {
                        refreshPageData()
                        // With nothing left to sign, the page refresh is started first and
                        // AccountManager then loads its protocol data.
                        AccountManager.loadProtocols()
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                    AppLogger.error("NoSignProtocols p0:$code---P1:$message")
                    // The failure is submitted as a getProtocols_ERROR event. A null code or
                    // message becomes the text "null" through toString(), so the event always has
                    // both fields.
                    LogManager.newEventBuilder().put("describe", message.toString())
                        .put("errCode", code.toString()).submit("getProtocols_ERROR")
                    refreshPageData()
                }
            })
        } else {
            ReportHelper.reportClick(2)
            jumpActivity(this, LoginActivity::class.java)
            finish()
        }
    }

    /**
     * Tags later logs with the user id and channel. The launch report is posted on the root view
     * to run three seconds later.
     */
    override fun initData() {
        LogManager.setUserInfo(AccountManager.userId.toString(), AppConfig.getChannel())
        mBinding().root.postDelayed({
            ReportHelper.reportLaunch(this)
        }, 3000)
    }

    /**
     * EventBus delivers this on the main thread. A null event, or a missing flag, sets the screen
     * back to not full screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyLandingFullScreen(event: NotifyLandingFullScreen?) {
        isFullScreen = event?.isFullScreen ?: false
    }

    override fun onResume() {
        super.onResume()

        // The first load comes from the protocol flow, not from here. This branch only reloads
        // after some refresh has already run.
        if (needsRefresh) {
            refreshPageData()
        }
    }

    override fun onPause() {
        super.onPause()

        val fragmentManager = supportFragmentManager
        // The fragment tagged enter_class_tips is removed whenever the screen pauses.
        // commitAllowingStateLoss lets the removal go through even after the state may already
        // have been saved.
        val enterClassTipsFragment = fragmentManager.findFragmentByTag("enter_class_tips")
        enterClassTipsFragment?.apply {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // Before super, which drops the presenter.
        mPresenter?.destroyed()

        super.onDestroy()

        // Log resources and all Jzvd video players are released after the base teardown.
        LogManager.release()

        Jzvd.releaseAllVideos()
    }

    /**
     * Makes the landing frame visible, then in one transaction removes both card fragments and
     * places the landing fragment. An existing LandingPageFragment is fed the new data instead of
     * being recreated. runCatching swallows any exception, which can leave the frame visible
     * without a committed change.
     */
    override fun showLandingPage(landingPage: List<LandingPage>?, defaultCoursePage: HomeCard.ClueCoursePage?) {
        mBinding().landingPageFrame.visibility = View.VISIBLE
        runCatching {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // Only the card fragments are removed; the card frames keep their current visibility.
            fragmentManager.findFragmentByTag("left_card")?.also { transaction.remove(it) }
            fragmentManager.findFragmentByTag("right_card")?.also { transaction.remove(it) }

            var target = supportFragmentManager.findFragmentByTag("landing_page")
            if (target is LandingPageFragment) {
                target.setPageData(landingPage, defaultCoursePage)
            } else {
                target = LandingPageFragment.create(landingPage, defaultCoursePage)
            }

            transaction.replace(R.id.landing_page_frame, target, "landing_page")
            transaction.commit()
        }
    }

    /**
     * Marks the page for reload on later resumes, asks the presenter to refresh (nothing happens
     * if it is null), and redraws the header from AccountManager's avatar and nickname.
     */
    override fun refreshPageData() {
        needsRefresh = true

        presenter?.refresh()
        updateProfileHeader()
    }

    private fun updateProfileHeader() {
        // The avatar loads with a transparent placeholder and a 15f corner of the
        // DIAGONAL_FROM_TOP_LEFT type from the image engine.
        mBinding().homeProfileIcon.with()
            .setPlaceholderRes(R.drawable.drawable_transparent)
            .setCorner(
                15f,
                ImageEngineCallback.CornerType.DIAGONAL_FROM_TOP_LEFT
            )
            .loadUrlInConfig(AccountManager.avatarUrl)

        mBinding().profileName.text = AccountManager.nickname
    }

    /**
     * Community-plus users see My Courses. Everyone else sees class history and the timetable, so
     * exactly one of the two groups is visible.
     */
    override fun showMenuWithUserType(userType: UserType) {
        val communityPlus = userType.isCommunityPlus()
        mBinding().myCourses.isVisible = communityPlus
        mBinding().classHistoryImg.isVisible = !communityPlus
        mBinding().timeTableImg.isVisible = communityPlus.not()
    }

    /**
     * An existing left ClassAttendanceFragment is updated in place and committed again; any other
     * left fragment is replaced by a new one. Medals are reloaded after each attendance update.
     */
    override fun showLeftAttendance(cardInfo: CardInfo) {
        val fragment: Fragment
        val localFragment = supportFragmentManager.findFragmentByTag("left_card")
        if (localFragment is ClassAttendanceFragment) {
            localFragment.setAttendance(ClassAttendanceFragment.Type.LEFT, cardInfo)
            fragment = localFragment
        } else {
            fragment = ClassAttendanceFragment.newInstance(ClassAttendanceFragment.Type.LEFT, cardInfo)
        }

        showLeftCard(fragment)
        presenter?.loadMedals()
    }

    /**
     * If the left slot holds course preparation, it is told which IDE the right card's class uses.
     * The type is uppercased, then KITTEN or KITTEN3 selects KITTEN and anything else selects
     * PYTHON. Example: "kitten3" becomes KITTEN3 and picks KITTEN, while a null attendance or
     * ide_type picks PYTHON.
     */
    override fun showRightAttendance(cardInfo: CardInfo) {
        val existingLeftFragment = supportFragmentManager.findFragmentByTag("left_card")
        if (existingLeftFragment is PrepareCourseFragment) {
            val ideType = cardInfo.attendance?.ide_type?.uppercase(Locale.getDefault())
            val type =
                if (ideType == "KITTEN" || ideType == "KITTEN3") PrepareCourseFragment.IDE_TYPE.KITTEN else PrepareCourseFragment.IDE_TYPE.PYTHON
            existingLeftFragment.setIdeType(type)
        }

        val rightFragment: Fragment
        val existingRightFragment = supportFragmentManager.findFragmentByTag("right_card")
        // Same reuse rule as the left attendance card, keyed on right_card. Medals are reloaded
        // here too, so both attendance cards trigger a medal load.
        if (existingRightFragment is ClassAttendanceFragment) {
            existingRightFragment.setAttendance(ClassAttendanceFragment.Type.RIGHT, cardInfo)
            rightFragment = existingRightFragment
        } else {
            rightFragment = ClassAttendanceFragment.newInstance(ClassAttendanceFragment.Type.RIGHT, cardInfo)
        }
        showRightCard(rightFragment)
        presenter?.loadMedals()
    }

    override fun showCreationActivityTips(showTips: Boolean) {
        mBinding().creationActivityPre.setImageResource(if (showTips) R.drawable.ic_creation_activity_has_tip else R.drawable.ic_creation_activity)
    }

    /**
     * An existing PrepareCourseFragment is kept as it is and does not receive the new preparation;
     * only a newly created instance is built from it.
     */
    override fun showLeftCoursePrepare(preparation: ClassPreparation) {
        val fragment: Fragment
        val existingFragment = supportFragmentManager.findFragmentByTag("left_card")
        if (existingFragment is PrepareCourseFragment) {
            fragment = existingFragment
        } else {
            fragment = PrepareCourseFragment.newInstance(preparation)
        }

        showLeftCard(fragment)
    }

    override fun showRightNoCourse() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is NoCourseFragment) {
            fragment = rightFragment
        } else {
            fragment = NoCourseFragment.newInstance()
        }

        showRightCard(fragment)
    }

    /**
     * Reuse needs both the class and the same tipsType; a CourseTipsFragment of another type is
     * replaced by a new instance. The next four methods follow the same rule for their own tip
     * types.
     */
    override fun showRightNoCourseCommunityPlus() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is CourseTipsFragment && rightFragment.tipsType == CourseTipsFragment.TipsType.NO_COURSE_COMMUNITY_PLUS) {
            fragment = rightFragment
        } else {
            fragment = CourseTipsFragment.newInstance(CourseTipsFragment.TipsType.NO_COURSE_COMMUNITY_PLUS)
        }

        showRightCard(fragment)
    }

    override fun showRightCourseFinished() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is CourseTipsFragment && rightFragment.tipsType == CourseTipsFragment.TipsType.COURSE_FINISHED) {
            fragment = rightFragment
        } else {
            fragment = CourseTipsFragment.newInstance(CourseTipsFragment.TipsType.COURSE_FINISHED)
        }
        showRightCard(fragment)
    }

    override fun showRightNoPlan() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is CourseTipsFragment && rightFragment.tipsType == CourseTipsFragment.TipsType.NO_PLAN) {
            fragment = rightFragment
        } else {
            fragment = CourseTipsFragment.newInstance(CourseTipsFragment.TipsType.NO_PLAN)
        }
        showRightCard(fragment)
    }

    override fun showRightCourseUnLock() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is CourseTipsFragment && rightFragment.tipsType == CourseTipsFragment.TipsType.COURSE_UNLOCK) {
            fragment = rightFragment
        } else {
            fragment = CourseTipsFragment.newInstance(CourseTipsFragment.TipsType.COURSE_UNLOCK)
        }
        showRightCard(fragment)
    }

    override fun showRightNoEnoughTicket() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is CourseTipsFragment && rightFragment.tipsType == CourseTipsFragment.TipsType.NO_ENOUGH_TICKET) {
            fragment = rightFragment
        } else {
            fragment = CourseTipsFragment.newInstance(CourseTipsFragment.TipsType.NO_ENOUGH_TICKET)
        }
        showRightCard(fragment)
    }

    /**
     * An existing CourseNoBookingFragment is kept whatever classPosition is passed. The position
     * is used only when a new instance is created.
     */
    override fun showRightNoBooking(classPosition: ClassPosition) {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is CourseNoBookingFragment) {
            fragment = rightFragment
        } else {
            fragment = CourseNoBookingFragment.newInstance(classPosition)
        }
        showRightCard(fragment)
    }

    override fun showRewardTips(show: Boolean) {
        mBinding().rewardTips.isVisible = show
    }

    override fun showRightConfirmClass() {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is ConfirmClassTimeFragment) {
            fragment = rightFragment
        } else {
            fragment = ConfirmClassTimeFragment()
        }
        showRightCard(fragment)
    }

    /**
     * Unlike most right cards, an existing AuditionWorkFragment receives the new card detail
     * before it is committed again.
     */
    override fun showRightMyWork(cardDetail: CardDetail) {
        val fragment: Fragment
        val rightFragment = supportFragmentManager.findFragmentByTag("right_card")
        if (rightFragment is AuditionWorkFragment) {
            rightFragment.bindCardDetail(cardDetail)
            fragment = rightFragment
        } else {
            fragment = AuditionWorkFragment.create(cardDetail)
        }
        showRightCard(fragment)
    }

    /**
     * Makes the right frame visible if needed and commits under right_card. Every right-side show
     * method finds the current card by that tag.
     */
    private fun showRightCard(fragment: Fragment) {
        mBinding().apply {
            if (homeRightCardFrame.visibility != View.VISIBLE) {
                homeRightCardFrame.visibility = View.VISIBLE
            }
        }

        replaceCardFragment(R.id.home_right_card_frame, fragment, "right_card")
    }

    /**
     * Left-side counterpart: the frame is made visible and the fragment is committed under
     * left_card, the tag the attendance and preparation methods look up.
     */
    private fun showLeftCard(fragment: Fragment) {
        mBinding().apply {
            if (homeLeftCardFrame.visibility != View.VISIBLE) {
                homeLeftCardFrame.visibility = View.VISIBLE
            }
        }

        replaceCardFragment(R.id.home_left_card_frame, fragment, "left_card")
    }

    /**
     * The only callers pass right_card or left_card, so every card replace hides the landing
     * frame. The commit is wrapped so that an exception, such as one from committing after state
     * is saved, is logged at debug level instead of crashing the screen.
     */
    private fun replaceCardFragment(@IdRes frameId: Int, fragment: Fragment, tag: String) {
        if ("landing_page" != tag) {
            mBinding().landingPageFrame.visibility = View.GONE
        }
        try {
            supportFragmentManager.beginTransaction()
                .replace(frameId, fragment, tag)
                .commit()
        } catch (ex: Exception) {
            AppLogger.debug("failed to replace home page fragment: ${ex.message}")
        }
    }

    override fun onBackPressed() {
        // While a video is full screen, back returns it to normal size and resumes playback unless
        // the player's state is 5. Only outside full screen does back reach the activity.
        if (isFullScreen) {
            Jzvd.CURRENT_JZVD.gotoNormalScreen()
            AppLogger.error("onBackPressed:" + Jzvd.CURRENT_JZVD.state)
            if (Jzvd.CURRENT_JZVD.state != 5) {
                Jzvd.goOnPlayOnPause()
            }
        } else {
            super.onBackPressed()
        }
    }

    private fun openPersonalCenter() {
        // A tap is accepted only when strictly more than 500 ms have passed since the last
        // accepted one. Example: after an open at 10000 ms, taps at 10400 and 10500 are ignored,
        // and a tap at 10501 opens the screen.
        if (System.currentTimeMillis() > lastClickTime + 500) {
            ClickEventTracker.trackClick(AnalyticsKeys.personalCenter())
            jumpActivity(
                this,
                PersonalCenterActivity::class.java
            )
            lastClickTime = System.currentTimeMillis()
        }
    }

    override fun showNoticeTips(show: Boolean) {
        mBinding().noticeTips.isVisible = show
    }

    override fun showScreenSizeErrPage(isError: Boolean, tips: String) {
        // The dialog is built at most once per activity instance. It cannot be cancelled, and its
        // only button dismisses it and finishes every activity of the app.
        if (screenErrorShown) {
            return
        }
        screenErrorShown = true
        val dialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_network_err_dialog)
            .setCancelable(false)
            .setOnCreatedListener { root, dialog ->
                root.findViewById<TextView>(R.id.enter_class_tips_text).text = tips
                root.findViewById<TextView>(R.id.enter_class_btn).text =
                    getString(R.string.home_logout_confirm)
                root.findViewById<Button>(R.id.enter_class_btn)
                    .setThrottledClickListener {
                        dialog.dismiss()
                        ActivityUtils.finishAllActivities()
                    }

            }.build()

        // The dialog is shown only if build returned one; either way, screenErrorShown stays set.
        dialog?.show(supportFragmentManager, "device_error_tips")
    }

    override fun displayMedalDialog(medalList: List<Medal>) {
        // Passes the medal list on with this activity's fragment manager and the
        // medal_acquire_dialog tag; MedalDialogManager handles the order and display of the
        // dialogs.
        MedalDialogManager.enqueueMedals(medalList, supportFragmentManager, "medal_acquire_dialog")
    }
}
