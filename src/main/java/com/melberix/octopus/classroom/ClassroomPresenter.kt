/*
 * Runs an Android classroom screen: it loads the current lesson, logs into the instant-messaging
 * engines and turns each incoming IM message into a view call, a blackboard update, a popup or a
 * follow-up request. connectIm starts the login. Each engine's success callback bumps a shared
 * counter, and the first success registers messageListener, asks for missed dialogue and starts a
 * heartbeat timer. That timer sends a beat every 30 seconds and flags a disconnect when no beat
 * has come back for more than 60 seconds. ImSessionState holds the shared online flag, class
 * status and last heartbeat time, which the request callbacks, the listener and the timer all read
 * and write. start registers an auto-save tick, and onDestroy removes the listener, timer and tick
 * and releases the IM session.
 */
package com.melberix.octopus.classroom

import android.Manifest
import android.os.Build

import app.storage.KeyValueStore
import app.rx.RxSchedulers
import app.debug.SizeFormatter
import org.greenrobot.eventbus.EventBus

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.melberix.im.ImHelper
import com.melberix.im.MessageDispatcher
import com.melberix.im.IMMessageSender
import com.melberix.im.IMPopwindowHelper
import com.melberix.im.MagicEmojiConfig
import com.melberix.im.VoiceManager
import com.melberix.im.config.ImSessionState
import com.melberix.im.config.IMEngine
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.listener.EngineStateListener
import com.melberix.im.listener.OnAnimationEndListener
import com.melberix.im.listener.PeriodTimerListener
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMFinishCourseMessage
import com.melberix.im.model.IMHaveARestMessage
import com.melberix.im.model.IMMagicEmojiMessage
import com.melberix.im.model.IMRealTimeCallMessage
import com.melberix.im.model.IMRecallMsgMessage
import com.melberix.im.model.IMSwitchTeacherMessage
import com.melberix.im.ui.RealTimeVoiceController
import com.melberix.im.ui.view.VoiceCallPromptPopupWindow
import com.melberix.im.util.AnimationPlayer
import com.melberix.im.helper.AudioPlayer
import com.melberix.im.helper.LogUtil2
import com.melberix.im.helper.TickManager
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import com.melberix.kittenweb.PermissionChecker
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.helper.ErrorMessageResolver
import com.melberix.octopus.classroom.blackboard.BlackboardManager
import com.melberix.octopus.model.request.DeviceInfoRequest
import com.melberix.octopus.model.resp.ClassStatus
import com.melberix.octopus.model.resp.ClassStatusNew
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ResourceUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import retrofit2.HttpException

class ClassroomPresenter : BasePresenter<ClassroomPresenter.ClassroomView>() {
    /**
     * True unless teacher_sex is exactly "MALE", so a null or missing sex counts as female; views
     * receive the negation as isMale.
     */
    private var teacherFemale: Boolean = false // 老师是否为女性
    private var timerDisposable: Disposable? = null// 心跳检测定时器
    private var voicePromptWindow: VoiceCallPromptPopupWindow? = null // 语音来电弹窗

    /**
     * Blackboard content held back while the blackboard is in RunningState; a newer dialogue
     * message overwrites an older one, and showContent clears it after use.
     */
    private var pendingContent: Any? = null
    /**
     * Replaced by data.next on each successful status fetch, so a response without next sets it
     * back to null.
     */
    var classStatus: ClassStatus? = null
        private set // 当前课程状态
    private var hxUserName = ""
    private var hxPassword = ""
    private var rongyunToken = ""
    /**
     * Number of engine logins that succeeded since the last connectIm; zero keeps startHeartbeat
     * from creating a timer, and the value 1 marks the first success.
     */
    private var connectCount = AtomicInteger(0)

    public override fun start() {
        //定时保存工作
        TickManager.addListener(autoSaveTask)
    }

    fun getClassId(): String? {
        return classStatus?.id?.toString()
    }

    fun getCourseInfo(changeCourse: Boolean = false) {
        // Once the session is marked finished, no request is made and the class-over state is
        // shown straight away.
        if (ImSessionState.classStatus == "FINISH_CLASS") {
            // 已下课，直接退出
            BlackboardManager.showClassOver()
            return
        }
        // When switching course, the dialog is shown here by hand, and useDialog below is
        // !changeCourse so the request does not show a second one.
        if (changeCourse) {
            if (view?.getContext() != null) {
                (view?.getContext() as RootActivity<*>).showDialog()
            }
        }
        getHelper()?.let { helper ->
            helper.request(
                getModel()?.getClassStatusNew(),
                { data ->
                    classStatus = data.data?.next
                    // Example: "FEMALE" or null gives true, "MALE" gives false.
                    teacherFemale = data.data?.next?.teacher_sex != "MALE"
                    view?.getCourseInfoSuccess(data.data, changeCourse)
                    // After the status arrives, attendance is reported with the class id, or an
                    // empty string when there is none; the result is ignored.
                    getHelper()?.let { attendanceHelper ->
                        attendanceHelper.request(
                            getModel()?.enterClassroom(classStatus?.id?.toString() ?: ""),
                            {},
                            hideToast = false,
                            useDialog = false
                        )
                    }
                },
                { errMsg, connectFailed, errCode ->
                    when {
                        // A network failure replaces the online flag with a false one, so later
                        // non-dialogue messages trigger refreshPage(false) until startHeartbeat
                        // sets it true.
                        connectFailed -> {
                            ImSessionState.online = AtomicBoolean(false)
                            BlackboardManager.showDisconnected()
                        }
                        // No scheduled class: the session is marked finished, so later
                        // getCourseInfo calls stop at the first check.
                        errCode == ErrorMessageResolver.attendanceNotExistError -> { //当前没有排课
                            view?.showContentView()

                            ImSessionState.classStatus = "FINISH_CLASS"
                            BlackboardManager.showNoClass()
                        }
                        else -> {
                            // Any other business error only shows the refresh hint.
                            view?.showToast(ResourceUtils.getString(R.string.str_refresh_to_quick))
                        }
                    }
                },
                hideToast = false,
                useDialog = !changeCourse,
                err = { e ->
                    when (e) {
                        is HttpException -> {
                            // An HTTP 422 is handled like the no-class error above; other HTTP
                            // codes show the refresh hint.
                            when (e.code()) {
                                422 -> {
                                    // 未上课
                                    view?.showContentView()
                                    ImSessionState.classStatus = "FINISH_CLASS"
                                    BlackboardManager.showNoClass()
                                }
                                else -> {
                                    view?.showToast(ResourceUtils.getString(R.string.str_refresh_to_quick))
                                }
                            }
                        }
                    }
                    when (e) {
                        is ConnectException, is SocketTimeoutException, is UnknownHostException -> {
                            // Connect, timeout and unknown-host exceptions are handled as offline,
                            // as in the connectFailed branch; this check is separate from the HTTP
                            // one, so each exception reaches at most one of them.
                            ImSessionState.online = AtomicBoolean(false)
                            BlackboardManager.showDisconnected()
                        }
                    }
                })
        }
    }

    /**
     * 获取语音token
     */
    fun getVoiceToken(forceRefresh: Boolean = false, result: () -> Unit = {}) {
        getHelper()?.let { helper ->
            helper.request(
                getModel()?.getVoiceToken(),
                { data ->
                    VoiceManager.setAccessToken(data.data?.token ?: "")
                    // Runs only after the token is stored, so callers such as realTimeCall can
                    // rely on it being set.
                    result()
                },
                { errMsg, connectFailed, errCode ->
                    view?.showToast(errMsg)
                },
                useDialog = false
            )
        }
    }

    /**
     * 定时自动保存草稿
     */
    private val autoSaveTask = object : PeriodTimerListener {
        // The value 180 is handed to TickManager as the period; its unit is whatever TickManager
        // uses.
        override val period = 180L

        override fun timerChange() {
            // Any throwable from the view's save is caught and dropped, so it never reaches
            // TickManager.
            try {
                view?.autoSaveWork()
            } catch (t: Throwable) {
            }
        }
    }
    /**
     * 消息接收监听
     */
    private val messageListener = object : MessageDispatcher.MessageListener {
        override fun onMessage(message: IMBaseMessage<*>) {
            // A received heartbeat refreshes lastHeartbeatTime, which the timer compares against
            // its 60-second limit.
            if (message.type == "im_heartbeat") {//处理心跳的
                LogUtil2.e("收到心跳，时间:${message.sendTime}")
                ImSessionState.lastHeartbeatTime = System.currentTimeMillis()
                view?.runOnUiThread {
                    // The timer is restarted only when one existed and was disposed; a null timer
                    // makes the check false, so no timer is created here.
                    if (timerDisposable?.isDisposed == true) {
                        startHeartbeat()
                    }
                }
            }
            // Chat messages go to the view, and audio ones also post a play-state event on the UI
            // thread.
            if (MessageTypeChecker.isChatMessageType(message.type)) {
                view?.onReceiveMessage(message)
                if (message.type == "audio") {
                    view?.runOnUiThread {
                        EventBus.getDefault().post(NotifyPlayStateChanged(true))
                    }
                }
            }
            if (message.type == "dialogue") {//更新课件
                // While the blackboard is running, new content is stored and later shown through
                // deliverPendingContent instead of interrupting it.
                if (BlackboardManager.state is BlackboardManager.BlackboardState.RunningState) {
                    pendingContent = message.content
                } else {
                    showContent(message.content)
                }
            } else {
                // This branch runs for every non-dialogue type, heartbeats included, so while
                // offline any such message asks for a full refresh.
                if (!ImSessionState.online.get()) {
                    view?.runOnUiThread {
                        view?.refreshPage(false)
                    }
                }
            }
            if (message.type == "switch_teacher") {
                IMMessageSender.markReceived(message.id)
                view?.bindUserId((message.content as IMSwitchTeacherMessage).teacher_id)
                // The heartbeat is restarted around the target switch, and the status is fetched
                // again so the teacher's sex shown matches the new teacher.
                startHeartbeat()
                IMMessageSender.switchTeacher(message.content as IMSwitchTeacherMessage)
                startHeartbeat()
                view?.runOnUiThread {
                    getHelper()?.let { helper ->
                        helper.request(
                            getModel()?.getClassStatusNew(),
                            { data ->
                                classStatus = data.data?.next
                                teacherFemale = data.data?.next?.teacher_sex != "MALE"
                                view?.setTeacherSex(!teacherFemale)
                            },
                            { _, _, _ -> },
                            hideToast = false,
                            useDialog = false
                        )
                    }
                }
            }
            if (message.type == "enter_chatroom") {
                // Marks the class as running, stops the blackboard ticking, then loads the fresh
                // status for showClassOpened and shows the rest reminder.
                ImSessionState.classStatus = "HAVING_CLASS"
                BlackboardManager.stopTicking()
                view?.runOnUiThread {
                    getHelper()?.let { helper ->
                        helper.request(
                            getModel()?.getClassStatusNew(),
                            { data ->
                                classStatus = data.data?.next
                                view?.showClassOpened(classStatus)
                            },
                            { _, _, _ -> }
                        )
                    }
                    view?.let { IMPopwindowHelper.showRestReminder(it.getContext()!!) }
                }
            }
            if (message.type == "class_rest") {
                view?.runOnUiThread {
                    (message.content as? IMHaveARestMessage)?.let {
                        when {
                            it.command == "start" -> {
                                BlackboardManager.saveRestVideoUrl(it.video_url ?: "")
                                // The rest popup and startRest run unless total_time is exactly 0.
                                // Example: null or 600 shows them, while 0 only saves the video
                                // URL.
                                if (it.total_time == null || it.total_time != 0L) {
                                    view?.let { restView ->
                                        IMPopwindowHelper.showTipsWindow(
                                            restView.getContext()!!,
                                            ResourceUtils.getString(R.string.str_time_to_rest)
                                        )
                                    }
                                    view?.startRest(it.current_time, it.total_time)
                                }
                            }
                            it.command == "end" -> {
                                view?.stopRest()
                            }
                        }
                        // The rest description is sent as a system message for both start and end,
                        // and for any other command too.
                        IMMessageSender.sendSystemMessage(it.desc)
                    }
                }
            }
            if (message.type == "real_time_call_message") {
                view?.runOnUiThread {
                    realTimeCall(message)
                }
            }
            if (message.type == "magic_emoji") {
                view?.runOnUiThread {
                    magicEmoji(message)
                }
            }
            if (message.type == "auto_sending_screenshot") {//自动截屏保存
                view?.runOnUiThread {
                    view?.autoScreenShot()
                }
            }
            if (message.type == "auto_sending_work") {//自动上传工作
                view?.runOnUiThread {
                    view?.autoObtainWork()
                }
            }
            if (message.type == "finish_attendance") {//下课
                // This returns from the whole onMessage when the attendance id differs. Example:
                // with classStatus null the left side is null, so the class only finishes if
                // attendance_id is also null.
                if (classStatus?.id?.toString() != (message.content as IMFinishCourseMessage).attendance_id) return
                view?.runOnUiThread {
                    finishClass()
                }
            }
            if (message.type == "interact_s") {//点赞气泡
                view?.runOnUiThread {
                    view?.let { IMPopwindowHelper.showTeacherHelpTipsWindow(it.getContext()!!) }
                }
            }
            if (message.type == "finish_point") {
                view?.runOnUiThread {
                    view?.refreshPage(true)
                }
            }
            if (message.type == "recall_msg") {
                // The cast is unchecked, so content of another type throws here.
                val msgId = (message.content as IMRecallMsgMessage).msgId
                view?.runOnUiThread {
                    view?.recallAimMessage(msgId)
                }
            }
        }
    }

    /**
     * 主动调用立即刷新页面
     */
    private fun showContent(content: Any) {
        // When offline, the page is refreshed instead of feeding the content to the blackboard,
        // and the content is dropped.
        if (!ImSessionState.online.get()) {
            view?.runOnUiThread { view?.refreshPage(false) }
        } else {
            view?.runOnUiThread { BlackboardManager.handleMessage(content) }
        }
        // Cleared in both branches, so deliverPendingContent shows stored content at most once.
        pendingContent = null
    }

    /**
     * 开启心跳检测（上课后自动调用，下课后关掉）
     */
    private fun startHeartbeat() {
        // The online flag and the heartbeat clock are reset even when no timer is started, which
        // gives a fresh 60-second window.
        ImSessionState.online = AtomicBoolean(true)
        ImSessionState.lastHeartbeatTime = System.currentTimeMillis()
        // Before any engine has logged in there is nobody to send beats to, so only the flags are
        // set.
        if (connectCount.get() == 0) return
        stopHeartbeat()
        // The first tick fires at once, then every 30 seconds, with work scheduled through the
        // io-to-main transformer.
        timerDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .compose(RxSchedulers.ioToMainTransformer<Long>())
            .subscribe({
                IMMessageSender.sendHeartbeat(IMMessageSender.getDefaultTargetId())
                // Example: last beat at 0 s; the ticks at 30 s and 60 s pass because the check is
                // strictly greater than 60,000 ms, and the tick at 90 s shows disconnected.
                if (System.currentTimeMillis() - ImSessionState.lastHeartbeatTime > 60 * 1000) {
                    BlackboardManager.showDisconnected()
                }
            }, {
            })
    }

    fun stopHeartbeat() {
        timerDisposable?.dispose()
    }

    /**
     * im相关监听配置
     */
    private fun resetListeners() {
        // Removing before adding keeps a single registration when a new first connect happens
        // after connectIm resets the counter.
        MessageDispatcher.removeListener(messageListener)
        MessageDispatcher.addListener(messageListener)
    }

    /**
     * im引擎连接监听
     */
    private val imConnectListener = object : EngineStateListener {
        override fun onEngineStateChanged(engine: IMEngine, success: Boolean, errMsg: String) {
            if (success) {//连接成功
                // Each engine that connects raises the count, so with two engines the second
                // success takes the else branch.
                val count = connectCount.incrementAndGet()
                if (engine == IMEngine.ENGINE_RONGYUN) {
                    ImSessionState.rongyunConnected = true
                } else if (engine == IMEngine.ENGINE_HUANXIN) {
                    ImSessionState.huanxinConnected = true
                }
                startHeartbeat()
                if (count == 1) {
                    resetListeners()
                    // Only the first success after connectIm registers the listener and pulls
                    // missed chatroom dialogue.
                    IMMessageSender.sendRequestDialogue()//im重连后，从聊天室拉取漏掉的消息，只有断线重连后第一次登录才执行
                    // Without a loaded classStatus, the view is not told about the first connect.
                    if (classStatus != null) {
                        view?.runOnUiThread {
                            view?.imConnectedSuccess(engine, true)
                            BlackboardManager.handleClassStatus(classStatus)
                        }
                    }
                } else {
                    // Later successes only tell the view, with firstConnect false.
                    view?.runOnUiThread { view?.imConnectedSuccess(engine, false) }
                }
            }
        }
    }

    fun connectIm(hxUserName: String, hxPassword: String, rongyunToken: String, targetUserId: String) {
        this.hxUserName = hxUserName
        this.hxPassword = hxPassword
        this.rongyunToken = rongyunToken
        // Resetting the counter makes the next engine success count as the first one again.
        connectCount = AtomicInteger(0)
        ImHelper.login(this.hxUserName, hxPassword, rongyunToken, imConnectListener)
    }

    /**
     * 展示暂存的课件内容，有暂存内容时返回 true
     */
    fun deliverPendingContent(): Boolean =
        when {
            // Returns true and shows the stored content; showContent then clears it.
            pendingContent != null -> {
                showContent(pendingContent as Any)
                true
            }
            else -> {
                false
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        MessageDispatcher.removeListener(messageListener)
        stopHeartbeat()
        TickManager.removeListener(autoSaveTask)
        ImHelper.release()
    }

    /**
     * Restarts the timer and marks the session online; before any engine login this only resets
     * the flags.
     */
    override fun onResume() {
        startHeartbeat()
    }

    /**
     * 权限状态变化时收集并上传设备信息
     */
    fun uploadDeviceInfo() {
        val storageGranted = PermissionChecker.isGranted(view?.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        val audioGranted = PermissionChecker.isGranted(view?.getContext(), Manifest.permission.RECORD_AUDIO)
        val cameraGranted = PermissionChecker.isGranted(view?.getContext(), Manifest.permission.CAMERA)
        // Example: camera granted, audio denied and storage granted give "true_false_true".
        val permission = "${cameraGranted}_${audioGranted}_$storageGranted"
        // The upload runs only when this string differs from the stored one, so unchanged
        // permissions send nothing.
        if (permission != KeyValueStore.get<String>("main_permission")) {
            KeyValueStore.put("main_permission", permission)
            val ut = KeyValueStore.get<UserType>("USER_TYPE")?.student_type
            getHelper()?.let { helper ->
                helper.request(
                    getModel()?.uploadDeviceInfo(
                        DeviceInfoRequest(
                            SizeFormatter.getStorageInfo(view?.getContext()),
                            SizeFormatter.getStorageInfo(view?.getContext()),
                            AccountManager.userId.toInt(),
                            ut,
                            PhoneUtils.getIMEI(),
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
                            audioGranted,
                            storageGranted,
                            cameraGranted,
                            DeviceUtils.getUniqueDeviceId(),
                            Build.MODEL,
                            NetworkUtils.getIPAddress(true)
                        )
                    ),
                    {},
                    hideToast = false,
                    useDialog = false
                )
            }
        }
    }

    /**
     * 判断当前网络是否可用
     */
    private fun isNetworkConnected(): Boolean {
        // Compares the enum name from NetworkUtils with this list; any other name, such as
        // NETWORK_NO or NETWORK_UNKNOWN, gives false.
        return arrayOf("NETWORK_WIFI", "NETWORK_5G", "NETWORK_4G", "NETWORK_3G", "NETWORK_2G", "NETWORK_ETHERNET").contains(
            NetworkUtils.getNetworkType().toString()
        )
    }

    /**
     * 下课后的界面展示
     */
    private fun finishClass() {
        RealTimeVoiceController.hangUp()
        // Marking the session finished makes later getCourseInfo calls show class over without a
        // request.
        ImSessionState.classStatus = "FINISH_CLASS"
        stopHeartbeat()
        ImHelper.release()

        view?.openPingjiaDialog()
        BlackboardManager.showClassOver()
    }

    /**
     * 处理老师实时语音通话消息
     */
    private fun realTimeCall(message: IMBaseMessage<*>) {
        // Playback is stopped for every call message before the type is checked, and any failure
        // in stopping it is ignored.
        AudioPlayer.getInstance().stop()
        try {
            if (view?.getContext() != null) {
                AudioPlayer.getInstance().stopPlayer(true)
            }
            EventBus.getDefault().post(NotifyPlayStateChanged(true))
        } catch (t: Throwable) { }
        val callType = (message.content as IMRealTimeCallMessage).callType
        // "calling" shows the voice window only after a fresh token is stored; "hang_up" leaves
        // the channel, posts the cancel notice and closes the window; any other type does nothing
        // more.
        if (callType == "calling") {//老师语音通话
            getVoiceToken {
                voicePromptWindow = view?.let {
                    IMPopwindowHelper.showRealtimeVoiceWindow(it.getContext()!!, ScreenUtils.getScreenWidth().toInt())
                }
            }
        } else if (callType == "hang_up") {
            VoiceManager.leaveChannel()

            IMMessageSender.sendSystemMessage(
                view?.getContext()?.getString(R.string.im_voice_call_teacher_cancel) ?: ""
            )
            voicePromptWindow?.dismiss()
        }
    }

    /**
     * 播放老师发送的魔法表情
     */
    private fun magicEmoji(message: IMBaseMessage<*>) {
        // The animation resource is chosen by teacherFemale, and after it ends the view is set
        // back to the teacher's sex.
        if ((message.content as IMMagicEmojiMessage).value == "praise") {
            AnimationPlayer.getInstance().play(
                view?.getContext(),
                if (teacherFemale) R.mipmap.girl_praise else R.mipmap.boy_praise,
                MagicEmojiConfig.getPlayDuration(),
                object : OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        view?.setTeacherSex(!teacherFemale)
                    }
                }
            )
        }
        if ((message.content as IMMagicEmojiMessage).value == "encourage") {
            AnimationPlayer.getInstance().play(
                view?.getContext(),
                if (teacherFemale) R.mipmap.girl_encourage else R.mipmap.boy_encourage,
                MagicEmojiConfig.getPlayDuration(),
                object : OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        view?.setTeacherSex(!teacherFemale)
                    }
                }
            )
        }
        // The emoji window and the receipt are handled for every magic_emoji message, even when
        // the value is neither praise nor encourage.
        view?.let { IMPopwindowHelper.showMagicEmojiWindow(it.getContext()!!) }
        IMMessageSender.markReceived(message.id)
    }

    /**
     * The presenter calls these through its nullable view, and most are called inside
     * runOnUiThread from IM callbacks.
     */
    interface ClassroomView : BaseView {
        fun stopRest()

        fun startRest(currentTime: Long, totalTime: Long?)

        fun refreshPage(visibility: Boolean)

        fun getCourseInfoSuccess(classResponse: ClassStatusNew?, isChangeClass: Boolean)

        /**
         * 恢复教室内容界面
         */
        fun showContentView()

        /**
         * 展示已开课状态
         */
        fun showClassOpened(classStatus: ClassStatus?)

        //设置老师的性别
        fun setTeacherSex(isMale: Boolean)

        //打开评价界面
        fun openPingjiaDialog()

        // 自动保存草稿动作
        fun autoSaveWork()

        // 自动截屏上传
        fun autoScreenShot()

        // 自动上传工作结果
        fun autoObtainWork()

        //撤回指定的id的消息
        fun recallAimMessage(msgId: String?)

        /**
         * firstConnect is true only for the first engine success after connectIm, and only when
         * classStatus was already loaded.
         */
        fun imConnectedSuccess(engine: IMEngine, firstConnect: Boolean)

        fun bindUserId(teacherId: String?)

        fun onReceiveMessage(imBaseMessage: IMBaseMessage<*>)
    }
}
