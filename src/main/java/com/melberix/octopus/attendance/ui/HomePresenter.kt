/*
 * Presents the home screen: each refresh syncs server time, reads unread flags, and fetches the
 * user type together with the home card, then draws the view from them. bindHomeData caches the
 * user type under "USER_TYPE", reports device info once, and calls loadLayout. loadLayout checks
 * the screen size, picks the landing page or the left and right cards, and may show permission
 * tips. It then schedules the next refresh from the right card's attendance state. Scheduled
 * refreshes are main-looper Handler messages that call refresh() again, so each refresh can
 * schedule the next one until destroyed() clears the queue.
 */
package com.melberix.octopus.attendance.ui

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.melberix.kittenweb.PermissionChecker
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.model.request.DeviceInfoRequest
import com.melberix.octopus.model.request.sendCreationActivityRequest
import com.melberix.octopus.model.resp.Attendance
import com.melberix.octopus.model.resp.CardDetail
import com.melberix.octopus.model.resp.CardInfo
import com.melberix.octopus.model.resp.ClassPosition
import com.melberix.octopus.model.resp.ClassPreparation
import com.melberix.octopus.model.resp.HomeCard
import com.melberix.octopus.model.resp.HomeCardRight
import com.melberix.octopus.model.resp.HomeDataModel
import com.melberix.octopus.model.resp.LandingPage
import com.melberix.octopus.model.resp.Medal
import com.melberix.octopus.model.resp.Result
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.account.ui.PermissionFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.melberix.octopus.module.home.ui.EnterClassTipsHelper
import com.melberix.octopus.module.home.ui.PermissionTipsHelper
import com.melberix.octopus.module.medal.ui.MedalDialogManager
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.DeviceHelper
import com.melberix.octopus.utils.TimeSync
import com.melberix.octopus.utils.device.IpAddressHelper
import com.melberix.appstatistics.config.PageVisitConfig
import app.statistics.StatisticsFacade
import app.storage.KeyValueStore
import app.debug.SizeFormatter
import com.qiniu.android.utils.LogUtil
import io.reactivex.Observable
import java.lang.ref.WeakReference
import org.joda.time.DateTime

class HomePresenter : BasePresenter<HomePresenter.HomeView>() {
    /**
     * Runs on the main looper, so delayed WHAT_REFRESH messages call refresh() on the UI thread.
     * The callback holds the presenter only weakly.
     */
    private val refreshHandler = Handler(Looper.getMainLooper(), RefreshCallback(this))
    /** 首页数据的数据模型 */
    private val homeData = HomeDataModel()
    /**
     * Set by scheduleAttendanceRefresh while an upcoming or running class is still inside its
     * 15-minute window. showAbsentDialog only acts after it has been set.
     */
    private var inClassWindow = false
    /**
     * Once true, refresh() returns at once. Scheduled messages and view-triggered refreshes then
     * stop loading data.
     */
    private var destroyed = false
    /**
     * Limits reportDeviceInfo to the first bind in which the received student type differs from
     * the one held in homeData.
     */
    private var firstLoad = true

    fun loadMedals() {
        // The medal fetch goes through the same helper and model as the other requests. The view
        // shows the dialog only if it is still attached.
        MedalDialogManager.fetchMedals(helper, model) {
            view?.displayMedalDialog(it)
        }
    }

    override fun attachView(view: BaseView) {
        // Draws the menu from the cached user type before any network result arrives. If nothing
        // is cached, the menu waits for bindHomeData.
        super.attachView(view)
        // 使用缓存的usertype设置用户类型
        val userType = KeyValueStore.get("USER_TYPE") as UserType?
        userType?.let { this@HomePresenter.view?.showMenuWithUserType(it) }
    }

    fun destroyed() {
        // Removes the refresh message first, then every other callback and message on the handler.
        // Pending delayed refreshes cannot fire after this.
        cancelRefresh()
        refreshHandler.removeCallbacksAndMessages(null)
        destroyed = true
    }

    /**
     * 获取学生类型
     */
    fun getStudentType(): String {
        // Returns VISITOR until bindHomeData has stored a user type, and also when the stored type
        // has no student_type.
        return homeData.userType?.student_type ?: UserType.VISITOR
    }

    /**
     * 刷新首页数据
     */
    fun refresh(showRefreshPage: Boolean = false) {
        // Called both by the view and by RefreshCallback, so this guard is what stops the refresh
        // loop after destruction.
        if (destroyed) return

        // Starts three independent requests. Their results arrive asynchronously and in no fixed
        // order.
        reportPageData()
        loadHomeData(showRefreshPage)
        loadUnreadTips()
    }

    /**
     * 上报创作者活动已读
     */
    fun markCreationActivityRead(callback: () -> Unit) {
        // The caller's callback is wired to complete rather than success, so it runs when the
        // request finishes, not only when it succeeds.
        helper?.request(model?.sendCreationActivity(sendCreationActivityRequest("creation_activity")),
                success = {},
                complete = { callback() },
                useDialog = true,
                hideToast = false)
    }

    private fun loadUnreadTips() {
        // A missing section or flag in the response counts as read, so the matching badge is
        // hidden.
        helper?.request(model?.getHomeUnreadStatus(), success = {
            view?.showNoticeTips(it.data?.banner?.is_unread ?: false)
            view?.showRewardTips(it.data?.medal_ranking?.is_unread ?: false)
            view?.showCreationActivityTips(it.data?.creation_activity?.is_unread ?: false)
        })
    }


    private fun loadHomeData(showRefreshPage: Boolean) {
        // zip emits only after both requests emit, so the menu and the cards are always bound from
        // one consistent pair. The pair is wrapped in a success Result so helper.request can
        // handle it like a single call.
        Observable.zip(model?.getUserType(), model?.getHomeClassStatus()) { userTypeResult, homeCardResult ->
            Result<Pair<Result<UserType>, Result<HomeCard>>>().createSuccess(Pair(userTypeResult, homeCardResult))
        }.let { observable -> helper?.request(observable, success = { bindHomeData(it.data.first, it.data.second) }, hideToast = false) }
    }


    /** 绑定首页数据 */
    private fun bindHomeData(userTypeResult: Result<UserType>, homeCardResult: Result<HomeCard>) {
        // 设置菜单
        view?.showMenuWithUserType(userTypeResult.data)
        // Statistics parameters are refreshed on every bind, not only when the user type changes.
        StatisticsFacade.updateExtraInfo(PageVisitConfig.create().setParams(mapOf(
                "user_type" to userTypeResult.data.student_type,
                "platform" to "android",
                "version" to AppUtils.getAppVersionName(),
                "user_id" to AccountManager.userId.toString()
        )).setPageVisitKey("page_visit"))
        // 判断用户是否变化
        if (userTypeResult.data.student_type != homeData.userType?.student_type) {
            // 用户变化了 持久化用户
            homeData.userType = userTypeResult.data
            // The cached type is read by attachView, reportDeviceInfo and loadLayout, so it must
            // be written before reportDeviceInfo and loadLayout run below.
            KeyValueStore.put("USER_TYPE", userTypeResult.data)
            if (firstLoad) {
                // 获取用户类型成功之后再上报
                reportDeviceInfo()
                firstLoad = false
            }
        }
        // 设置首页数据
        homeData.homeCard = homeCardResult.data
        // loadLayout runs on every successful bind, even when the user type did not change, so the
        // cards and the refresh schedule are rebuilt each time.
        loadLayout()
    }


    /**
     * Reads the student type back from the cache that bindHomeData wrote just before calling this
     * method.
     */
    private fun reportDeviceInfo() {
        // 上报Pad信息
        val userType = KeyValueStore.get("USER_TYPE") as UserType?
        var studentType = userType?.student_type
        // 记录权限状态
        val externalStoragePermission = PermissionChecker.isGranted(view?.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        val recordAudioPermission = PermissionChecker.isGranted(view?.getContext(), Manifest.permission.RECORD_AUDIO)
        val cameraPermission = PermissionChecker.isGranted(view?.getContext(), Manifest.permission.CAMERA)
        // Stored as camera_audio_storage, for example "true_false_true" when only the microphone
        // permission is missing.
        KeyValueStore.put("main_permission","${cameraPermission}_${recordAudioPermission}_${externalStoragePermission}")
        helper?.request(model?.uploadDeviceInfo(DeviceInfoRequest(
                SizeFormatter.getStorageInfo(view?.getContext()),
                SizeFormatter.getStorageInfo(view?.getContext()),
                (AccountManager.userId).toInt(),
                studentType,
                Build.HARDWARE,
                "",
                SizeFormatter.getMemoryInfo(view?.getContext()),
                "Android",
                Build.VERSION.RELEASE,
                "Tencent X5",
                AppUtils.getAppVersionName(),
                AppUtils.getAppVersionCode(),
                false,
                true,
                isNetworkConnected(),
                true,
                recordAudioPermission,
                externalStoragePermission,
                cameraPermission,
                DeviceUtils.getUniqueDeviceId(),
                Build.MODEL,
                IpAddressHelper.get(view?.getContext())
        )), success = {}, useDialog = true, hideToast = false)
    }

    /**
     * 同步服务器时间
     */
    private fun reportPageData() {
        // 同步时间
        helper?.let { TimeSync.syncTime(it, model) }
    }

    /**
     * 加载首页布局状态
     * UI部分的逻辑，独立出来
     */
    private fun loadLayout() {
        // 屏幕尺寸校验
        var needScreenSizeVal = GlobalAppConfigHelper.formal_user_screen_size
        // Defaults used when no channel override applies. applyUserTypeScreenSize replaces them
        // from the cached user type.
        var isFormal = false
        // Stays in use only when the review-channel override does not apply.
        var llScreenSizeErrTipsFirst = GlobalAppConfigHelper.unformal_user_screen_size_tips

        // 按缓存的用户类型确定屏幕尺寸要求及提示语
        fun applyUserTypeScreenSize() {
            (KeyValueStore.get("USER_TYPE") as UserType?)?.let {
                // FORMAL selects the formal size and sets isFormal. Any other type selects the
                // normal size. If nothing is cached, the formal default size is kept but isFormal
                // stays false.
                userType ->
                when(userType.student_type) {
                    UserType.FORMAL -> {
                        needScreenSizeVal = GlobalAppConfigHelper.formal_user_screen_size
                        isFormal = true
                    }
                    else -> {
                        needScreenSizeVal = GlobalAppConfigHelper.normal_screen_size
                    }
                }
            }
            // Runs even without a cached type. In that case isFormal is false, so the unnormal
            // tips are chosen.
            llScreenSizeErrTipsFirst = if(isFormal) GlobalAppConfigHelper.unformal_user_screen_size_tips else GlobalAppConfigHelper.unnormal_screen_size_tips
        }

        val channelName = AppConfig.getChannel()
        val channelConfigs = GlobalAppConfigHelper.channelConfigs
        if (channelConfigs != null) {
            // 审核中的当前渠道版本使用渠道配置的屏幕尺寸
            val channel = channelConfigs.firstOrNull { it.name == channelName }
            // The override applies only when the current channel is found, is marked as in review,
            // and its versionX equals this build's version code. Otherwise the user-type rules
            // apply.
            if (channel != null && channel.isIs_review() && channel.versionX == AppUtils.getAppVersionCode()) {
                needScreenSizeVal = channel.normal_screen_size
                llScreenSizeErrTipsFirst = channel.unnormal_screen_size_tips
            } else {
                applyUserTypeScreenSize()
            }
        } else {
            applyUserTypeScreenSize()
        }

        // Without a context the size check is skipped and layout continues.
        if (view?.getContext() != null) {
            // An unsupported screen returns early. No cards, permission tips or refresh schedule
            // are set up in that pass.
            if (!DeviceHelper.isSupported(view?.getContext()!!, needScreenSizeVal)) {
                // The flag comes from the bound user type, while the tips text came from the
                // cached one or the channel config.
                view?.showScreenSizeErrPage(homeData.userType?.student_type == UserType.FORMAL, llScreenSizeErrTipsFirst)
                return
            }
        }

        // Both halves of the zipped result must be bound before anything is drawn or scheduled.
        if (homeData.homeCard != null && homeData.userType != null) {
            // Cards are drawn only while the page is in front. Permission tips and refresh
            // scheduling still run when it is not.
            if (view?.getActivityInstance()?.isPageInFront() == true) {
                // Visitors get the landing page and return before permission tips and refresh
                // scheduling, but only while the page is in front.
                if (homeData.userType!!.student_type == UserType.VISITOR) {
                    //显示着陆页
                    view?.showLandingPage(homeData.homeCard?.landing_page, homeData.homeCard?.clue_course_page)
                    return
                }
                // Drawn before the right card, which may overwrite CURRENT_ATTENDANCE_ID with its
                // own attendance id.
                showLeftCard()
                showRightCard()
            }
            checkPermissionTips()
            scheduleAttendanceRefresh(homeData.homeCard?.right?.card_info?.attendance)
        }
    }

    /** 获取左侧数据 */
    private fun showLeftCard() {
        // A missing left card leaves the left side untouched.
        val leftCard = homeData.homeCard?.left ?: return
        if (leftCard.card_info == null) {
            // 备课
            view?.showLeftCoursePrepare(leftCard.class_preparation)
        } else {
            // 上课
            view?.showLeftAttendance(leftCard.card_info)
            // Stores "0" when the card has no attendance or id.
            KeyValueStore.put("CURRENT_ATTENDANCE_ID", "${leftCard.card_info?.attendance?.id ?: "0"}")
        }
    }

    /** 获取右侧数据 */
    private fun showRightCard() {
        val rightCard = homeData.homeCard?.right ?: return
        // Each handler returns true when it drew the right side itself. showNoPlan is the
        // negation. For example, a FORMAL user with no card_info and no position gets false from
        // handleFormalRight, so showNoPlan becomes true. Unlisted types always get true.
        val showNoPlan = !when (homeData.userType?.student_type) {
            UserType.CLUE -> {
                // Clue 逻辑
                handleClueCourse(rightCard)
            }
            UserType.FORMAL -> {
                handleFormalRight(rightCard)
            }
            UserType.AUDITION -> {
                // 体验用户的逻辑
                handleRightAttendance(rightCard)
            }
            UserType.LOSE -> {
                // Lose逻辑
                handleLoseRight(rightCard)
            }
            else -> {
                false
            }
        }
        //C付费逻辑
        homeData.userType?.let {
            // Nothing is drawn here if no user type is bound.
            if (showNoPlan) {
                if (it.isCommunityPlus()) {
                    view?.showRightNoCourseCommunityPlus()
                } else {
                    view?.showRightNoPlan()
                }
            }
        }
    }

    /** 体验及正式用户在非上课状态下检查权限并提示 */
    private fun checkPermissionTips() {
        // Only AUDITION and FORMAL users are checked. Every other type gets no permission tips.
        when (homeData.userType?.student_type) {
            UserType.AUDITION, UserType.FORMAL -> {
                val state = homeData.homeCard?.right?.card_info?.attendance?.state
                // No tips while a class is about to start or running, so the dialog cannot
                // interrupt entering class.
                if (state == "UPCOMING_CLASS" || state == "HAVING_CLASS") {
                    return
                }
                if (!PermissionFragment.areAllPermissionsGranted()) {
                    PermissionTipsHelper.showPermissionTips(view?.getActivityInstance())
                }
            }
        }
    }


    /**
     * Always reports the right side as handled, even when no user type is bound and nothing is
     * drawn.
     */
    private fun handleLoseRight(right: HomeCardRight): Boolean {
        homeData.userType?.let {
            if (it.isCommunityPlus()) {
                //展示社区Plus，即展示不可预约课程
                view?.showRightNoCourseCommunityPlus()
            } else {
                view?.showRightNoEnoughTicket()
            }
        }
        return true
    }

    /**
     * 处理clue试听 不需要考虑位置状况的情况
     */
    private fun handleClueCourse(right: HomeCardRight): Boolean {
        // Ignores the card content entirely and always reports the right side as handled.
        view?.showRightConfirmClass()
        return true
    }

    private fun handleFormalRight(right: HomeCardRight): Boolean {
        // The position warning is consulted only when there is neither card_info nor card_detail.
        // An unrecognised warning falls through to the card_info check below, which then returns
        // false.
        if (right.card_info == null && right.card_detail == null && right.position != null)run{
            when (right.position!!.warning) {
                "UN_LOCK" -> {
                    // 解锁课程
                    view?.showRightCourseUnLock()
                    return true
                }
                "NONE" -> {
                    // Community users see the plus or the plain no-course view. Others see the
                    // booking prompt for the given position.
                    if(homeData.userType?.is_community_user==true){
                        if(homeData.userType?.isCommunityPlus()==true){
                            view?.showRightNoCourseCommunityPlus()
                        }else{
                            view?.showRightNoCourse()
                        }
                    }else{
                        view?.showRightNoBooking(right.position!!)
                    }
                    // 没有更多课程了
                    return true
                }
                "FINISHED" -> {
                    // 毕业了
                    view?.showRightCourseFinished()
                    return true
                }
                else -> null
            }
        }

        // Returning false here makes showRightCard fall back to the no-plan views.
        return if (right.card_info == null) {
            false
        } else {
            view?.showRightAttendance(right.card_info!!)
            true
        }
    }

    private fun handleRightAttendance(right: HomeCardRight): Boolean {
        if (right.card_info == null) {
            // With neither card_info nor card_detail, returns false so showRightCard shows the
            // no-plan views.
            val alreadyRight = right.card_detail ?: return false
            view?.showRightMyWork(alreadyRight)
        } else {
            // Same key as showLeftCard. The later write wins, so the right card's id is the one
            // kept.
            KeyValueStore.put("CURRENT_ATTENDANCE_ID", "${right.card_info?.attendance?.id ?: "0"}")
            LogUtil.d("kv:${right.card_info!!.attendance?.id}")
            view?.showRightAttendance(right.card_info!!)
        }
        return true
    }

    /**
     * Every call on this view goes through the nullable view reference, so it is skipped while the
     * view is detached.
     */
    interface HomeView : BaseView {

        /** 展示右侧 已经有课程了 */
        fun showRightAttendance(card: CardInfo)

        /** 展示课前准备 */
        fun showLeftCoursePrepare(classPreparation: ClassPreparation)

        /** 展示左侧信息如 已经有课程了 取消课程等 */
        fun showLeftAttendance(card: CardInfo)

        /** 展示右侧信息 已经完课了 */
        fun showRightMyWork(alreadyRight: CardDetail)

        /** 展示右侧信息 没有课程了 */
        fun showRightNoCourse()

        /** 展示右侧信息 确认试听课 */
        fun showRightConfirmClass()

        /** 展示右侧信息 毕业了 */
        fun showRightCourseFinished()

        /** 展示右侧信息 解锁课程 */
        fun showRightCourseUnLock()

        /** 天数不够，重新购买 */
        fun showRightNoEnoughTicket()

        /** 展示右侧信息.社区plus的待约课环节 */
        fun showRightNoCourseCommunityPlus()

        /** 展示右侧信息.社区美育天数用完，等待购买 */
        fun showRightNoPlan()

        /** 展示右侧信息 尚未预约课程 */
        fun showRightNoBooking(position: ClassPosition)

        /** 设置菜单 */
        fun showMenuWithUserType(userType: UserType)

        /** 通知是否有未读 */
        fun showNoticeTips(showNoticeTips: Boolean)

        /** 奖章是否有未读 */
        fun showRewardTips(showRewardTips: Boolean)

        /** 创作者活动是否有未读 */
        fun showCreationActivityTips(showTips: Boolean)

        //显示着陆页
        fun showLandingPage(pages: List<LandingPage>?, page: HomeCard.ClueCoursePage?)

        /** 显示勋章弹框 */
        fun displayMedalDialog(displayMedals: List<Medal>)

        /** 显示屏幕尺寸不符合使用要求 */
        fun showScreenSizeErrPage(show: Boolean, llScreenSizeErrTipsFirst: String)
    }


    /**
     * The weak reference lets a pending delayed message outlive the presenter without keeping it
     * in memory. If it has been collected, the message does nothing.
     */
    private class RefreshCallback internal constructor(presenter: HomePresenter) : Handler.Callback {
        private val presenterRef: WeakReference<HomePresenter> = WeakReference(presenter)

        override fun handleMessage(msg: Message): Boolean {
            // Returns true to consume WHAT_REFRESH, including when the refresh is skipped. Any
            // other what is left to the handler.
            if (msg.what == WHAT_REFRESH) {
                // 已经进入教室了 不需要了
                if(ActivityUtils.isActivityExistsInStack(ClassRoomActivity::class.java)){
                    AppLogger.debugByClass(this, "已经进入教室，不再自动刷新")
                    return true
                }
                presenterRef.get()?.refresh()
                return true
            }
            return false
        }

    }

    /**
     * Removes only refresh messages, not other callbacks.
     */
    private fun cancelRefresh() {
        refreshHandler.removeMessages(WHAT_REFRESH)
    }

    /**
     * 添加刷新的排期
     */
    private fun scheduleRefresh(what: Int, delay: Long) {
        // Removing first keeps at most one pending message per what. The latest schedule replaces
        // any earlier one.
        refreshHandler.removeMessages(what)
        refreshHandler.sendEmptyMessageDelayed(what, delay)
        // Only for the log line: the wall-clock time at which the message is expected.
        val refreshTime = DateTime().plusMillis(delay.toInt()).toString("HH:mm:ss")
        AppLogger.debugByClass(this, "首页将在 $refreshTime 进行一次刷新")
    }

    /** 到点之后进行刷新一下 */
    private fun scheduleAttendanceRefresh(attendance: Attendance?) {
        attendance?.let {
            // Uses server-corrected seconds, so time_slot is compared in seconds. A class that has
            // already started gives diff 0.
            val startSeconds = TimeSync.getCurrentCorrectedSeconds()
            var diff = it.time_slot - startSeconds
            if (diff < 0) {
                diff = 0
            }

            when (attendance.state) {
                "WAITING_CLASS" -> {
                    // 等待上课 diff > 5min 才添加任务
                    val delay = diff - 5 * 60
                    if (delay > 0) {
                        scheduleRefresh(WHAT_REFRESH, delay * 1000)
                    }
                }
                "UPCOMING_CLASS", "HAVING_CLASS" -> {
                    // 即将上课 / 已经进入教室 在上课时间窗口内 至多每5分钟刷新一次
                    val ms = it.time_slot + UPDATE_BUTTON_DURATION - TimeSync.getCurrentCorrectedSeconds()
                    if (ms > 0) {
                        inClassWindow = true
                        if (ms > REFRESH_CLASSES_EVERY) {
                            scheduleRefresh(WHAT_REFRESH, REFRESH_CLASSES_EVERY * 1000)
                        } else {
                            scheduleRefresh(WHAT_REFRESH, ms * 1000)
                        }
                    } else {
                        // 已经过了时间窗口 5分钟后刷新
                        scheduleRefresh(WHAT_REFRESH, REFRESH_CLASSES_EVERY * 1000)
                    }
                    // Runs whether or not the window has passed.
                    updateClassButtons(it)
                }
                "DURING_IN_ATTENDANCE" -> {
                    // 课间进入教室
                    val delay = diff - 15 * 60
                    if (delay > 0) {
                        scheduleRefresh(WHAT_REFRESH, delay * 1000)
                    }
                }
                "ABSENT_CLASS" -> showAbsentDialog(it)
                else -> {
                }
            }

        }
    }

    private fun updateClassButtons(card: Attendance) {
        // Tips are requested only for attendances marked as supported on the pad.
        if (card.is_pad_supportable) {
            if ("HAVING_CLASS" == card.state) {
                EnterClassTipsHelper.requestAlreadyEnteredTip()
            } else {
                EnterClassTipsHelper.requestEnterTip()
            }
        }
    }

    /** 显示请假弹框 */
    private fun showAbsentDialog(it: Attendance) {
        if (!it.is_pad_supportable) {
            return
        }
        // The absent dialog appears only if this presenter has already seen an upcoming or running
        // class in its window.
        if (inClassWindow) {
            val attendanceId = it.id
            // The flag is kept per attendance id in the key-value store, so each absence is shown
            // at most once, even across restarts.
            val KEY = "SHOW_ABSENT_DIALOG:$attendanceId"
            if (!KeyValueStore.getOrDefault(KEY, false)) {
                EnterClassTipsHelper.requestAbsentTip()
                KeyValueStore.put(KEY, true)
            }
        }
    }

    companion object {
        private val TAG = HomePresenter::class.java.simpleName
        /** 刷新首页的消息 */
        private const val WHAT_REFRESH = 101
        /** 每隔5min 刷新一下列表 */
        private const val REFRESH_CLASSES_EVERY: Long = 5 * 60
        /** 加入课程来交互下课程的持续时间 */
        private const val UPDATE_BUTTON_DURATION = 15 * 60
    }


    private fun isNetworkConnected(): Boolean {
        // Only these names count as connected. Any other value of NetworkUtils.getNetworkType()
        // yields false.
        val networkType = NetworkUtils.getNetworkType().toString()
        return networkType == "NETWORK_WIFI" || networkType == "NETWORK_5G" || networkType == "NETWORK_4G" || networkType == "NETWORK_3G" || networkType == "NETWORK_2G" || networkType == "NETWORK_ETHERNET"
    }

}
