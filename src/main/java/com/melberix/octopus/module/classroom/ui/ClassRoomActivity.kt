/*
 * Runs the live classroom screen. initData asks the presenter for course info, and
 * getCourseInfoSuccess picks a creation-tool type from the ide_type text. When the tool changes,
 * it first waits for the work to be saved. It then applies the status: it connects IM with tokens
 * taken from the response, binds the teacher name and sex, and restores an unfinished rest
 * countdown. One ViewClickListener on imController handles the toggle between the creation
 * container and the blackboard, work submission, screenshots, exit and settings, and screenshots
 * are captured and uploaded, with results reported through IMMessageSender. Main-thread EventBus
 * subscribers handle IM disconnects, refresh pushes, opening files in the creation tool and
 * class-over closing, while classStatusHelper holds all creation-fragment state shared by these
 * paths.
 */
package com.melberix.octopus.module.classroom.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.melberix.im.GuideFlags
import com.melberix.im.IMMessageSender
import com.melberix.im.IMPopwindowHelper
import com.melberix.im.FullScreenViews
import com.melberix.im.ImHelper
import com.melberix.im.SoundEffects
import com.melberix.im.VoiceManager
import com.melberix.im.config.IMEngine
import com.melberix.im.config.ImSessionState
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.helper.AudioPlayer
import com.melberix.im.helper.GuideHelper
import com.melberix.im.helper.ImageLoaderConfig
import com.melberix.im.helper.ImageUploadConfig
import com.melberix.im.helper.LogUtil2
import com.melberix.im.helper.MediaCache
import com.melberix.im.helper.TickManager
import com.melberix.im.listener.ViewClickListener
import com.melberix.im.listener.ViewItemClickListener
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMImageMessage
import com.melberix.im.model.eventbus.NotifyIMDisconnect
import com.melberix.im.model.eventbus.NotifyIMRefresh
import com.melberix.im.model.eventbus.NotifyOpenCreateFile
import com.melberix.im.model.eventbus.NotifyPlayerPauseAndResume
import com.melberix.im.ui.view.InputViewHelper
import com.melberix.im.ui.view.ScreenshotPopupWindow
import com.melberix.im.ui.view.SettingPop
import com.melberix.lib.capture.core.ScreenCapture
import com.melberix.lib.capture.core.callback.CaptureCallback
import app.logging.LogManager
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseMVPActivity
import com.melberix.octopus.base.ui.dialog.createConfirmDialog
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.classroom.ClassroomPresenter
import com.melberix.octopus.classroom.ClassroomPresenter.ClassroomView
import com.melberix.octopus.classroom.blackboard.BlackboardManager
import com.melberix.octopus.classroom.blackboard.PopupDispatcher
import com.melberix.octopus.classroom.blackboard.WorkCollector
import com.melberix.octopus.databinding.ActivityClassRoomBinding
import com.melberix.octopus.model.event.NotifyClassOverClosePage
import com.melberix.octopus.model.event.NotifyClearTimer
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.model.resp.ClassStatus
import com.melberix.octopus.model.resp.ClassStatusNew
import com.melberix.octopus.module.video.ui.VideoFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.TimeSync
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import com.melberix.octopus.utils.dialog.EvaluateTeacherDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as the ClassroomView for ClassroomPresenter, so presenter callbacks such as
 * getCourseInfoSuccess, startRest and autoScreenShot arrive here.
 */
class ClassRoomActivity : BaseMVPActivity<ActivityClassRoomBinding, ClassroomPresenter>(), ClassroomView {

    /**
     * Constructed with this activity and used for every creation-tool operation: creating,
     * pausing, finishing and querying the fragment, saving and collecting work, and capture
     * callbacks.
     */
    private val classStatusHelper: WorkCollector = WorkCollector(this)

    /**
     * Lets onResume skip the refresh on the first resume, because initData already requests course
     * info at that point.
     */
    private var firstResume = true
    /**
     * The three IM values persist across status updates and are overwritten only when a matching
     * platform entry appears in token_info. A response without a P_EA entry therefore reconnects
     * with the previous imUserId and eaToken.
     */
    private var eaToken: String = "-"
    private var rcToken: String = ""
    private var imUserId: String = ""
    /**
     * Non-null only while a rest video fragment is attached; showRestVideo checks it to avoid
     * adding a second one, and removeRestVideo clears it.
     */
    private var restVideoFragment: VideoFragment? = null   //休息时的视频更换
    /**
     * Upper bound on failed save checks in retryCourseStatus before the tool switch proceeds
     * anyway.
     */
    private val RETRY_TIMES: Int = 2             //要执行的次数
    /**
     * Reset to 0 in getCourseInfoSuccess before each tool switch, so every switch gets the full
     * retry budget.
     */
    private var retryCount: Int = 0

    override fun getContentViewId() = R.layout.activity_class_room

    override fun generatePresenter() = ClassroomPresenter()

    /**
     * Fallback posted 10 seconds after initView. It creates the creation fragment only if the
     * activity is still alive and no fragment exists yet. Opening the create page by hand removes
     * it first, and onDestroy removes it too.
     */
    private val creatorCheckTask = Runnable {
        if (isFinishing || checkCreatorIsExist()) {
            return@Runnable
        }
        classStatusHelper.createFragment()
    }

    /**
     * Runs the first course-info request; its result comes back through getCourseInfoSuccess.
     */
    override fun initData() {
        mBinding().imController.setRecallMsgText(GlobalAppConfigHelper.recall_msg_tips)
        ReportHelper.reportClick(4)
        mPresenter?.getCourseInfo()
        mPresenter?.uploadDeviceInfo()
    }


    /**
     * Waits for saved work before switching tools. If the work is ready and fewer than RETRY_TIMES
     * checks have failed, it asks checkWorkSaved asynchronously: a saved answer applies the
     * status, and an unsaved one increments retryCount and tries again. Example: two unsaved
     * answers move retryCount from 0 to 1 to 2, and the third call applies without checking. When
     * the work is not ready, the status applies at once.
     */
    private fun retryCourseStatus(classStatus: ClassStatusNew?, fragmentType: Int, changeType: Int) {
        if (classStatusHelper.isWorkReady()) {
            if (retryCount < RETRY_TIMES) {
                classStatusHelper.checkWorkSaved { hadSaved ->
                    if (hadSaved) {
                        applyClassStatus(classStatus, fragmentType, changeType)
                    } else {
                        retryCount++
                        retryCourseStatus(classStatus, fragmentType, changeType)
                    }
                }
            } else {
                applyClassStatus(classStatus, fragmentType, changeType)
            }
        } else {
            applyClassStatus(classStatus, fragmentType, changeType)
        }

    }

    /**
     * Applies a course status. It dismisses the switching dialog and records the fragment type.
     * changeType 1 finishes the current fragment, 2 creates one if none exists, and any other
     * value leaves the fragment alone. It then sets up IM, teacher sex and rest restoration, and
     * starts TickManager on every call.
     */
    private fun applyClassStatus(classStatus: ClassStatusNew?, fragmentType: Int, changeType: Int) {
        stopDialog()
        classStatusHelper.setFragmentType(fragmentType)

        when (changeType) {
            1 -> {
                classStatusHelper.finishCurrent()
            }
            2 -> {
                if (!checkCreatorIsExist()) {
                    classStatusHelper.createFragment()
                }
            }
        }
        //连接Im
        val teacherId = classStatus?.next?.teacher_id
        // IM setup runs only when the response carries a token. ImSessionState.ready is cleared
        // before connecting, and notifyIMDisconnect ignores every event while ready is true.
        if (classStatus?.token != null) {
            ImSessionState.ready = false
            val token = classStatus.token
            var userName = ""
            // The displayed name comes from the user_info entry whose id equals next.teacher_id.
            // With no teacher id or no matching entry, userName stays at its initial value.
            if (token?.username?.user_info != null && token.username.user_info.isNotEmpty()) {
                (token.username.user_info.firstOrNull { teacherId != null && it.id == teacherId })?.let {
                    it.username?.let { name -> userName = name }
                }
            }
            // Scans the token list by platform tag: RC sets rcToken, and P_EA sets both imUserId
            // and eaToken. A later entry for the same platform overwrites an earlier one.
            token?.token?.token_info?.let { tokenList ->
                for (tokenBean in tokenList) {
                    if (tokenBean.platform == "RC") {
                        rcToken = tokenBean.token
                    }
                    if (tokenBean.platform == "P_EA") {
                        imUserId = tokenBean.im_user_id
                        eaToken = tokenBean.token
                    }
                }
            }
            mPresenter?.connectIm(imUserId, eaToken, rcToken, userName)
            mBinding().imController.bindTargetUserId(userName)
        }
        // Only the exact string "MALE" counts as male; a null status or teacher yields false.
        mBinding().imController.setTeacherSex(classStatus?.next?.teacher_sex == "MALE")

        //断线重连休息处理
        classStatus?.next?.apply {
            rest?.apply {
                // Restores a rest that began before a reconnect. A rest that is flagged and has
                // finish_time 0 counts as still running. begin_time is in seconds, hence the
                // ×1000. Example: begin_time 1000 and now 1_060_000 ms give 60 elapsed seconds;
                // with duration 300 the countdown resumes at 60 of 300, while 300 or more elapsed
                // seconds shows nothing.
                if (isIs_rested && rest.finish_time == 0L) {
                    val nowTime = System.currentTimeMillis()
                    val restTimeSeconds = (nowTime - (rest.begin_time * 1000)) / 1000
                    if (restTimeSeconds < rest.duration) { //如果没有结束的倒计时显示
                        mBinding().imController.showClassRest(rest.duration, restTimeSeconds)
                        showRestVideo()
                    }
                }
            }
        }

        TickManager.start()
    }

    /**
     * Maps each button id to an exposure code. The create button reports 3 or 2 depending on
     * isCurrentCreatePage at the moment of the click, which is before the click handler runs.
     */
    private fun trackButtonClick(btn: Int) {
        with(ViewClickListener) {
            when (btn) {
                createButton() -> if (mBinding().imController.isCurrentCreatePage) ReportHelper.reportExposure(3) else ReportHelper.reportExposure(2)
                submitWorkButton() -> ReportHelper.reportExposure(4)
                screenshotButton() -> ReportHelper.reportExposure(5)
                exitButton() -> ReportHelper.reportExposure(6)
                settingButton() -> ReportHelper.reportExposure(7)
                photoButton() -> ReportHelper.reportExposure(8)
                cameraButton() -> ReportHelper.reportExposure(9)
                voiceButton() -> ReportHelper.reportExposure(10)
            }
        }
    }

    /**
     * Captures and uploads a screenshot for the teacher's request. After the bitmap arrives, it
     * registers an empty result callback on classStatusHelper.
     */
    private fun requestPermissionAndCapture(activity: ClassRoomActivity) {
        activity.requestPermissionThen {
            activity.classStatusHelper.registerResultCallback { /* no-op */ }
        }
    }

    /**
     * Same as above for the user-initiated screenshot popup path.
     */
    private fun shareScreenshotAndRestore(activity: ClassRoomActivity) {
        activity.shareScreenshotAfter {
            activity.classStatusHelper.registerResultCallback { /* no-op */ }
        }
    }

    /**
     * Captures the screen and runs onComplete before showing the preview popup. On send, it builds
     * an image message from the local path and hands it to the send listener with status 0. It
     * then uploads the file: success preloads the remote URL and sends the same message object
     * with it, and failure logs an event and re-reports the message with status 2.
     */
    private fun takeScreenshot(activity: ClassRoomActivity, onComplete: () -> Unit) {
        ScreenCapture.capture(activity, object : CaptureCallback() {
            override fun onCaptured(bitmap: Bitmap) {
                onComplete()
                val picDialog = ScreenshotPopupWindow(activity, bitmap)
                picDialog.setOnSendBtnClickListener { path ->
                    val imBaseMessage = IMMessageSender.createMessage()
                    imBaseMessage.content = IMImageMessage(path, path, null, "")
                    imBaseMessage.type = "image"
                    // The message is passed to the listener before the upload finishes, so status
                    // 0 covers the local stage and status 2 later marks the same message as
                    // failed.
                    mBinding().imController.createSendListener.messageSend(0, imBaseMessage, "")
                    ImageUploadConfig.get().uploadImage(1, File(path)) { success, remoteUrl, errMsg ->
                        if (success) {
                            ImageLoaderConfig.get().preload(listOf(remoteUrl))
                            IMMessageSender.sendImage(remoteUrl, path, IMMessageSender.getDefaultTargetId(), mBinding().imController.createSendListener, imBaseMessage)
                        } else {
                            LogUtil2.e("IM 图片发送失败")
                            LogManager.newEventBuilder().put("from", "student").put("err_msg", errMsg).put("remote_url", remoteUrl).submit("im_upload_image_fail")
                            mBinding().imController.createSendListener.messageSend(2, imBaseMessage, "network error")
                        }
                    }
                }
                picDialog.show(FullScreenViews.imageView)
            }
        })
    }

    /**
     * Capture is posted to FullScreenViews.imageView. If that view is null the post is skipped and
     * no screenshot is taken.
     */
    private fun shareScreenshotAfter(action: () -> Unit = {}) {
        FullScreenViews.imageView?.post {
            takeScreenshot(this, action)
        }
    }

    /**
     * 课程休息的时候 展示视频
     */
    private fun showRestVideo() {
        // A fragment is created only once per rest, and only for a non-empty URL, using a slide-in
        // animation and a state-loss-tolerant commit.
        if (restVideoFragment == null) {
            BlackboardManager.getRestVideoUrl()?.takeIf { !TextUtils.isEmpty(it) }?.let { url ->
                restVideoFragment = VideoFragment.newInstance(url, isRestVideo = true)
                supportFragmentManager.beginTransaction()
                        ?.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, 0, 0)
                        ?.replace(R.id.container_rest_fragment, restVideoFragment!!)
                        ?.commitAllowingStateLoss()
            }
        }
        // Without a URL or fragment it returns before any state change, so the blackboard state
        // and player notification are left as they were.
        if (restVideoFragment == null) return
        BlackboardManager.state = BlackboardManager.BlackboardState.RunningState()
        EventBus.getDefault().post(NotifyPlayerPauseAndResume(true))
        mBinding().containerRestFragment.visibility = View.VISIBLE
    }

    /**
     * Routes every imController button through a single listener, tracking the exposure first.
     */
    private fun initListener() {
        mBinding().imController.bindViewClickListener(object : ViewClickListener() {
            override fun onItemClick(view: View, btn: Int) {
                trackButtonClick(btn)
                when (btn) {
                    createButton() -> {
                        KeyboardUtils.hideSoftInput(this@ClassRoomActivity)
                        SoundEffects.playSwitch()
                        // A true flag shows the creation container and pauses the blackboard
                        // fragments. A false flag hides the container, resumes the blackboard
                        // unless the presenter delivered pending content, and pauses the creation
                        // fragment.
                        if (mBinding().imController.isCurrentCreatePage) {
                            ClickEventTracker.trackClick(AnalyticsKeys.enterCreatePage())
                            if (!checkCreatorIsExist()) {
                                // Cancels the 10-second fallback so it cannot create a second
                                // fragment after this one.
                                mBinding().containerCreate.removeCallbacks(creatorCheckTask)
                                classStatusHelper.createFragment()
                            } else {
                                classStatusHelper.resume()
                            }
                            mBinding().containerCreate.visibility = View.VISIBLE
                            BlackboardManager.pauseFragments()
                            // Hides containerRestFragment while the blackboard is running; leaving
                            // the create page shows it again.
                            if (BlackboardManager.state is BlackboardManager.BlackboardState.RunningState) {
                                hideSubmitButton()
                            }
                        } else {
                            ClickEventTracker.trackClick(AnalyticsKeys.leaveCreatePage())
                            mBinding().containerCreate.visibility = View.GONE
                            // A null presenter makes the comparison false, so the blackboard
                            // resumes in that case too.
                            if (mPresenter?.deliverPendingContent() != true) {
                                BlackboardManager.resumeFragments()
                            }
                            classStatusHelper.pause()
                            if (BlackboardManager.state is BlackboardManager.BlackboardState.RunningState) {
                                showSubmitButton()
                            }
                        }

                    }
                    submitWorkButton() -> {
                        SoundEffects.playWorkSubmit()
                        // 10秒内不允许重复提交
                        if (pendingSubmit && System.currentTimeMillis() - lastSubmitTime < 10_000) {
                            showToast(getString(R.string.str_is_committing_work))
                            return
                        }
                        if (classStatusHelper.isWorkReady()) {
                            IMMessageSender.sendSystemMessage(ResourceUtils.getString(R.string.im_collect_work))
                            lastSubmitTime = System.currentTimeMillis()
                            pendingSubmit = true
                            // The completion callback clears pendingSubmit, which lifts the
                            // 10-second block early.
                            classStatusHelper.createWork(mBinding().imController.isCurrentCreatePage) {
                                pendingSubmit = false
                            }
                        } else {
                            showToast(getString(R.string.str_create_tools_init))
                        }
                    }
                    screenshotButton() -> {
                        SoundEffects.playScreenshot()
                        if (mBinding().imController.isCurrentCreatePage) {
                            // On the create page the capture waits for classStatusHelper's
                            // callback and runs only when it reports the tool as open. openStatus
                            // 2 adds a 100 ms delay before capturing.
                            classStatusHelper.registerCallback { isOpenCreate, openStatus ->
                                if (isOpenCreate) {
                                    if (openStatus == 2) {
                                        mBinding().imController?.postDelayed({ shareScreenshotAndRestore(this@ClassRoomActivity) }, 100)
                                    } else {
                                        shareScreenshotAndRestore(this@ClassRoomActivity)
                                    }
                                }
                            }
                        } else {
                            // Off the create page, the capture is posted straight onto the
                            // full-screen image view.
                            shareScreenshotAfter()
                        }
                    }
                    exitButton() -> {
                        ClickEventTracker.trackClick(AnalyticsKeys.exitClassClick())
                        onExitRequested()
                    }
                    settingButton() -> {
                        SettingPop(this@ClassRoomActivity).isChangeBackground(false).showGuide(view, object : ViewItemClickListener {
                            override fun onItemClick(view: View, value: Int) {
                                SoundEffects.playButtonClick()
                                // Item 0 refreshes the page, except after FINISH_CLASS, where a
                                // dialog leads to onBackPressed and the exit flow. Any other item
                                // opens the authorization dialog, which flips
                                // GuideFlags.isImScreenAvailable from its value at the moment the
                                // dialog opened.
                                if (value == 0) {
                                    ReportHelper.reportExposure(11)
                                    if (ImSessionState.classStatus == "FINISH_CLASS") {
                                        IMPopwindowHelper.showCancelOpenDialog(this@ClassRoomActivity) {
                                            onBackPressed()
                                        }
                                    } else {
                                        refreshPageData()
                                    }
                                } else {
                                    ReportHelper.reportExposure(12)
                                    val isOpen = GuideFlags.isImScreenAvailable
                                    IMPopwindowHelper.showAuthorizationDialog(this@ClassRoomActivity, isOpen, {
                                        if (isOpen) {
                                            ReportHelper.reportExposure(15)
                                            GuideFlags.setImScreenAvailable(false)
                                        } else {
                                            ReportHelper.reportExposure(16)
                                            GuideFlags.setImScreenAvailable(true)
                                        }
                                    }, ToggleImTrackAction)
                                }
                            }
                        })
                    }
                }
            }
        })

    }

    /**
     * Shared with createWork's completion callback; together with lastSubmitTime it forms the
     * 10-second repeat-submit guard.
     */
    internal var pendingSubmit = false
    private var lastSubmitTime = 0L

    private fun hideSubmitButton() {
        mBinding().containerRestFragment.visibility = View.GONE
    }

    private fun showSubmitButton() {
        mBinding().containerRestFragment.visibility = View.VISIBLE
    }

    /**
     * BlackboardManager is bound to this activity, its containers and imController before
     * showWaiting runs. The 10-second creation fallback is posted here.
     */
    override fun initView(inflatedView: View, savedInstanceState: Bundle?) {
        showContentView()
        initListener()
        // When a rest ends from the controller, the blackboard returns to idle and any pending
        // content is delivered; the class id argument is not used.
        mBinding().imController.restStopCallback { classID ->
            BlackboardManager.state = BlackboardManager.BlackboardState.IdleState()
            mPresenter?.deliverPendingContent()
        }
        ImSessionState.userId = AccountManager.userId.toString()
        FullScreenViews.textView = mBinding().tvScreenBtn
        //初始化发白板控制
        BlackboardManager.bindActivity(this)
        IMPopwindowHelper.setImController(mBinding().imController)
        BlackboardManager.setContainers(mBinding().containerFragment, mBinding().imSpace)
        BlackboardManager.bindImController(mBinding().imController)
        //先显示拉取数据转圈圈
        BlackboardManager.showWaiting()
        //添加创作工具容错
        mBinding().containerCreate.postDelayed(creatorCheckTask, 10000)

        //切换引擎按钮
        initFunctionButtons()

        // On the first screen, the guide dialog's action enables screen capture and reports 19;
        // its callback then opens the follow-up dialog and reports 18.
        if (GuideFlags.isImFirstScreenAvailable()) {
            IMPopwindowHelper.showExitConfirmDialog(this, EnableImAndTrackAction) {
                IMPopwindowHelper.showOpenDialog(this)
                ReportHelper.reportExposure(18)
            }
        }
        AudioPlayer.getInstance().stopPlayer(true)
    }

    /**
     * Debug builds only. Unchecking an engine switch disables it and fetches history for that
     * engine, and imConnectedSuccess re-checks and re-enables it once that engine connects.
     */
    private fun initFunctionButtons() {
        if (AppConfig.isDebug()) {
            mBinding().switchContainer.visibility = View.VISIBLE
            mBinding().switchRy.setOnCheckedChangeListener { buttonView, b ->
                if (!b) {
                    buttonView.isEnabled = false
                    ImHelper.fetchHistoryForEngine(IMEngine.ENGINE_RONGYUN, null)
                }
            }
            mBinding().switchHx.setOnCheckedChangeListener { buttonView, b ->
                if (!b) {
                    buttonView.isEnabled = false
                    ImHelper.fetchHistoryForEngine(IMEngine.ENGINE_HUANXIN, null)
                }
            }
            mBinding().btnPop.setClickListener { PopupDispatcher.showPopup(this@ClassRoomActivity) }
        }
    }

    /**
     * Synchronized on the activity, so concurrent callers see one consistent answer from
     * hasActiveFragment.
     */
    @Synchronized
    fun checkCreatorIsExist(): Boolean {
        return classStatusHelper.hasActiveFragment()
    }

    /**
     * Forwards the path to the creation tool and also stores it on BlackboardManager, where a null
     * path is stored as an empty string.
     */
    fun changeYuzhiPath(path: String?, startRequest: Boolean) {
        classStatusHelper.sendWorkContent(path, startRequest)
        BlackboardManager.yuzhiPath = path ?: ""
    }

    /**
     * When the tool is not ready, it reports "fail" with the presenter's ide_type, or an empty
     * type if there is no presenter or status.
     */
    override fun autoObtainWork() {
        if (classStatusHelper.isWorkReady()) {
            classStatusHelper.bindUploadHandler()
        } else {
            IMMessageSender.sendAutoWorkStatus("fail", "", mPresenter?.classStatus?.ide_type
                    ?: "")
        }
    }

    override fun autoSaveWork() {
        classStatusHelper.checkWorkSaved()
    }

    override fun setTeacherSex(isMale: Boolean) {
        mBinding().imController.setTeacherSex(isMale)
    }

    override fun refreshPageData() {
        mPresenter?.getCourseInfo(false)
    }

    override fun refreshPage(isSoftRefresh: Boolean) {
        mPresenter?.getCourseInfo(isSoftRefresh)
    }

    /**
     * Teacher-requested capture. It reports "inactive" when the page is not in front and
     * "unsupport" when screen capture is disabled. On the create page it waits for the tool
     * callback, as the manual screenshot does.
     */
    override fun autoScreenShot() {
        if (!isPageInFront()) {
            IMMessageSender.sendAutoScreenshotStatus("inactive", "")
            return
        }
        if (GuideFlags.isImScreenAvailable) {
            if (mBinding().imController.isCurrentCreatePage) {
                classStatusHelper.registerCallback { isOpenCreate, openStatus ->
                    if (isOpenCreate) {
                        if (openStatus == 2) {
                            mBinding().imController?.postDelayed({ requestPermissionAndCapture(this) }, 100)
                        } else {
                            requestPermissionAndCapture(this)
                        }
                    }
                }
            } else {
                requestPermissionThen()
            }
        } else {
            IMMessageSender.sendAutoScreenshotStatus("unsupport", "")
        }
    }

    /**
     * Captures the screen, runs action, saves a JPEG to a new cache path and uploads it. Success
     * reports the remote URL and posts a system tip; failure logs a teacher-side event and reports
     * "failed".
     */
    private fun requestPermissionThen(action: () -> Unit = {}) {
        ScreenCapture.capture(this, object : CaptureCallback() {
            override fun onCaptured(bitmap: Bitmap) {
                action()
                val filePath = MediaCache.newScreenshotPath()
                ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG)
                ImageUploadConfig.get().uploadImage(1, File(filePath)) { success, remoteUrl, errMsg ->
                    if (success) {
                        IMMessageSender.sendAutoScreenshotStatus("success", remoteUrl)
                        // The configured tip wins when it is non-empty; otherwise the string
                        // resource is used.
                        val screenshotTips: String = if (TextUtils.isEmpty(GlobalAppConfigHelper.teacher_obtain_screenshot_tips)) {
                            getString(R.string.str_teacher_obtain_screenshot_tips)
                        } else {
                            GlobalAppConfigHelper.teacher_obtain_screenshot_tips
                        }
                        IMMessageSender.sendSystemMessage(screenshotTips)
                    } else {
                        LogManager.newEventBuilder().put("from", "teacher").put("err_msg", errMsg).put("remote_url", remoteUrl).submit("im_upload_image_fail")
                        IMMessageSender.sendAutoScreenshotStatus("failed", "")
                    }
                }
            }
        })
    }

    /**
     * endTime is begin_time plus track_duration minutes in seconds. Example: begin 1000 with 45
     * minutes gives 3700. A missing begin_time sends 0 for both times, and timers are cleared
     * first through NotifyClearTimer.
     */
    override fun showClassOpened(classStatus: ClassStatus?) {
        EventBus.getDefault().post(NotifyClearTimer())
        val beginTime: Long = classStatus?.begin_time?.toLong() ?: 0
        val endTime: Long = if (classStatus?.begin_time == null) 0 else beginTime + classStatus.track_duration * 60L
        mBinding().imController.showClassOpened(classStatus?.begin_time?.toLong() ?: 0, endTime, TimeSync.getCurrentCorrectedSeconds())
    }

    /**
     * A null nextBeginTime is passed as 0; the rest video starts with the countdown.
     */
    override fun startRest(nowTime: Long, nextBeginTime: Long?) {
        mBinding().imController.showClassRest(nextBeginTime ?: 0, nowTime)
        showRestVideo()
    }

    override fun bindUserId(userId: String?) {
        mBinding().imController?.bindTargetUserId(userId ?: "")
    }

    /**
     * Forwards every activity result to classStatusHelper after the base class handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        classStatusHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In debug builds it re-enables and checks the switch of the connected engine; refresh reloads
     * the message list.
     */
    override fun imConnectedSuccess(engine: IMEngine, refresh: Boolean) {
        if (AppConfig.isDebug()) {
            if (engine == IMEngine.ENGINE_RONGYUN) {
                mBinding().switchRy.isChecked = true
                mBinding().switchRy.isEnabled = true
            } else {
                mBinding().switchHx.isChecked = true
                mBinding().switchHx.isEnabled = true
            }
        }
        if (refresh) {
            mBinding().imController.getListData()
        }
    }

    /**
     * Every message is added to the list. Base-type messages also post the record-tab guide, which
     * clears the blackboard fragments first.
     */
    override fun onReceiveMessage(message: IMBaseMessage<*>) {
        if (MessageTypeChecker.isBaseMessageType(message.type)) {
            mBinding().imController?.post { showRecordGuide(this) }
        }
        mBinding().imController.addIMMessage(message)

    }

    /**
     * 结束休息
     */
    override fun stopRest() {
        SoundEffects.playClassBegin()
        mBinding().imController.stopRest(true)
        removeRestVideo()
    }

    override fun recallAimMessage(messageId: String?) {
        mBinding().imController.recallAimMessage(messageId)
    }

    /**
     * Derives the tool type from ide_type, ignoring case: text containing "kitten" gives 1, "wood"
     * gives 2, anything else 0, so "Kitten_Editor" gives 1. A switch happens only when a tool is
     * already set and the new type differs. It shows a dialog and retries the save check with
     * changeType 2. Otherwise the status applies with 1 for a sub refresh or 0.
     */
    override fun getCourseInfoSuccess(classStatus: ClassStatusNew?, sub: Boolean) {
        var fragmentType = 0
        val typeName = classStatus?.next?.ide_type?.lowercase() ?: ""
        fragmentType = when {
            typeName.contains("kitten") -> 1
            typeName.contains("wood") -> 2
            else -> 0
        }
        val state = classStatusHelper.getFragmentType()
        if (state != 0 && state != fragmentType) {
            // 切换创作工具
            retryCount = 0
            showDialog(getString(R.string.str_change_ide_type))
            retryCourseStatus(classStatus, fragmentType, 2)
        } else {
            applyClassStatus(classStatus, fragmentType, if (sub) 1 else 0)
        }
    }

    /**
     * Back goes through the same confirmation flow as the exit button instead of finishing
     * directly.
     */
    override fun onBackPressed() {
        onExitRequested()
    }

    private fun exitClassRoom() {
        IMMessageSender.sendQuitClassroom()
        finish()
    }

    /**
     * Later resumes refresh the course data unless a join is in progress; the list view is
     * refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!firstResume && !ImSessionState.joinInProgress.get()) {
            refreshPageData()
        }
        firstResume = false
        mBinding().imController?.refreshListView()
    }

    /** 专门处理点击“退出”时的行为 */
    private fun onExitRequested() {
        // Outside HAVING_CLASS it exits at once. During class it asks for confirmation, and
        // content type 4 marks the test state in the dialog.
        if (ImSessionState.classStatus != "HAVING_CLASS") {
            exitClassRoom()
        } else {
            val isOnTestState = BlackboardManager.getContentType() == 4
            IMPopwindowHelper.showConfirmCancelDialog(this, isOnTestState, TrackClickAction) {
                ClickEventTracker.trackClick(AnalyticsKeys.exitConfirmClick())
                exitClassRoom()
            }
        }
    }


    override fun onPause() {
        super.onPause()
        mBinding().imController?.onPause()
    }

    /**
     * The container is always hidden. needNotify is compared with true, so only an explicit true,
     * including the default, posts the resume notification, and a null argument does not.
     */
    private fun removeRestVideo(needNotify: Boolean? = true) {
        mBinding().containerRestFragment.visibility = View.GONE
        restVideoFragment ?: return
        supportFragmentManager.beginTransaction().remove(restVideoFragment!!).commitAllowingStateLoss()
        if (needNotify == true) {
            EventBus.getDefault().post(NotifyPlayerPauseAndResume(false))
        }
        restVideoFragment = null
    }

    /**
     * The fallback task is removed before anything else so it cannot fire during teardown. The
     * activity then releases imController, classStatusHelper, voice, popups, audio, blackboard and
     * IM session state.
     */
    override fun onDestroy() {
        mBinding().containerCreate.removeCallbacks(creatorCheckTask)
        super.onDestroy()
        mBinding().imController?.onDestroy()
        classStatusHelper.destroy()
        VoiceManager.leaveChannel()
        IMPopwindowHelper.reset()
        AudioPlayer.getInstance().stop()
        BlackboardManager.release()
        ImSessionState.resetState()
        InputViewHelper.onDestroy()
    }

    override fun useEventBus() = true

    /**
     * Ignored while ImSessionState.ready is true. Otherwise it clears the connected flag for the
     * engine named in the event and records whether another login caused the drop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyIMDisconnect(notifyIMDisconnect: NotifyIMDisconnect) {
        if (ImSessionState.ready) {
            return
        }
        if (notifyIMDisconnect.engineRongyun == IMEngine.ENGINE_RONGYUN) {
            ImSessionState.rongyunConnected = false
            ImSessionState.active = notifyIMDisconnect.isDisconnectedByOtherUserLogin
        } else if (notifyIMDisconnect.engineRongyun == IMEngine.ENGINE_HUANXIN) {
            ImSessionState.huanxinConnected = false
            ImSessionState.pending = notifyIMDisconnect.isDisconnectedByOtherUserLogin
        }
        if (ImSessionState.isIdle()) {
            // Once the session is idle, joinInProgress is replaced with a fresh false value, so
            // onResume refreshes again.
            ImSessionState.joinInProgress = AtomicBoolean(false)
            BlackboardManager.showDisconnected()
        }
        if (ImSessionState.isBusy()) {
            // The toast repeats at most once per 4 seconds. Example: drops at t and t+3s show one
            // toast, and a drop at t+5s shows another. The disconnected state and forced history
            // fetch run on every busy event.
            if (System.currentTimeMillis() - lastDisconnectToastTime > 4000) {
                showToast(getString(R.string.str_im_disconnected))
                lastDisconnectToastTime = System.currentTimeMillis()
            }
            BlackboardManager.showDisconnected()
            ImHelper.fetchHistory(force = true)
        }
    }

    /**
     * Time of the last disconnect toast, used for the 4-second throttle.
     */
    private var lastDisconnectToastTime = 0L

    /**
     * Runs only during an active class. Because && binds tighter than ||, the file opens when tool
     * 1 meets BCM_TYPE or tool 2 meets PY_TYPE; any other pairing shows the cannot-open toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openIMAreaFile(notifyOpenCreateFile: NotifyOpenCreateFile) {
        if (ImSessionState.isIdle() || !ImSessionState.hasClass()) {
            return
        }
        val fragmentType: Int = classStatusHelper.getFragmentType()
        if (fragmentType == 1 && notifyOpenCreateFile.fileType == MediaCache.BCM_TYPE || fragmentType == 2
                && notifyOpenCreateFile.fileType == MediaCache.PY_TYPE) {
            mBinding().imController.changeCreatePage(true)
            mBinding().containerCreate.visibility = View.VISIBLE
            BlackboardManager.pauseFragments()
            if (!checkCreatorIsExist()) {
                classStatusHelper.openFragment(notifyOpenCreateFile.url)
            } else {
                // With a tool already open, a ready tool asks for confirmation before replacing
                // the work through changeYuzhiPath, and a tool that is not ready only shows a
                // loading toast.
                classStatusHelper.checkStatus { ready ->
                    if (ready) {
                        SoundEffects.playButtonClick()
                        createConfirmDialog(getString(R.string.str_replace_work_tips), "", getString(R.string.str_replace_work_confirm)) {
                            it.dismiss()
                            showToast(getString(R.string.str_replace_cureent_bcm))
                            changeYuzhiPath(notifyOpenCreateFile.url, true)
                        }.show()
                    } else {
                        showToast(getString(R.string.str_work_is_loading))
                    }
                }
            }
        } else {
            showToast(getString(R.string.str_tools_cannot_open))
        }
    }

    /**
     * Each IM refresh push re-requests course info with getCourseInfo(false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyIMRefresh(notifyIMRefresh: NotifyIMRefresh) {
        refreshPageData() //接受到IM推送后，进行软刷新
    }

    /**
     * 下课时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openIMAreaFile(notifyClassOverClosePage: NotifyClassOverClosePage) {
        // Shares its name with the file-open handler; EventBus picks the subscriber by parameter
        // type, so only NotifyClassOverClosePage reaches this one.
        finish()
    }

    /**
     * Requires a presenter with a non-null class id; the !! throws a NullPointerException
     * otherwise. The submit listener does nothing.
     */
    override fun openPingjiaDialog() {
        EvaluateTeacherDialogFragment.createBuilder()
                .withId(mPresenter?.getClassId()!!)
                .withHelperAndApi(httpHelper, apiService)
                .build()
                .setSubmitListener(object : EvaluateTeacherDialogFragment.SubmitListener {
                    override fun onSubmitted() {
                    }
                })
                .show(supportFragmentManager, "evaluate_show")
    }

    fun hideSoftInput() {
        InputViewHelper.hideDialog(this)
    }

    /**
     * start records the enter-classroom click before navigating.
     */
    companion object {
        fun start(context: Context) {
            ClickEventTracker.trackClick(AnalyticsKeys.enterClassRoom())
            ActivityNavigator.startActivity(context, ClassRoomActivity::class.java)
        }

        /**
         * Callbacks handed to the exit, authorization and first-screen dialogs; each reports one
         * analytics code.
         */
        private val TrackClickAction: () -> Unit = { ClickEventTracker.trackClick(AnalyticsKeys.exitCancelClick()) }
        private val ToggleImTrackAction: () -> Unit = { ReportHelper.reportExposure(17) }
        private val EnableImAndTrackAction: () -> Unit = {
            GuideFlags.setImScreenAvailable(true)
            ReportHelper.reportExposure(19)
        }

        /**
         * Clears the blackboard fragments with false, then shows the tab tour anchored on the
         * tv_record view inside imController.
         */
        private fun showRecordGuide(activity: ClassRoomActivity) {
            BlackboardManager.clearFragments(false)
            val recordView = activity.mBinding().imController.findViewById<View>(R.id.tv_record)
            GuideHelper.showTabTour(activity, recordView)
        }
    }
}
