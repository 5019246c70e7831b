/*
 * A ConstraintLayout that runs a classroom chat panel. It inflates its layout, binds its child
 * views, sends taps on to an outside ViewClickListener, and sends emoji, text and voice messages
 * through IMMessageSender. Each outgoing message is added to the list at once through
 * createSendListener with a status code: this class passes 0 before a send and 2 after a failed
 * upload. Two PeriodTimerListener objects registered with TickManager tick the class clock and the
 * rest countdown, reading fields set by showHavingClassTime and showClassRest. The state methods
 * switch the same views between class, no-class, disconnected and over layouts, and onDestroy must
 * be called because init registers with EventBus.
 */
package com.melberix.im.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.im.AudioStaticIconRes
import com.melberix.im.FullScreenViews
import com.melberix.im.IMMessageSender
import com.melberix.im.IMPopwindowHelper
import com.melberix.im.IdRes2
import com.melberix.im.LayoutRes2
import com.melberix.im.SoundEffects
import com.melberix.im.StringRes2
import com.melberix.im.config.ImSessionState
import com.melberix.im.helper.AudioPlayer
import com.melberix.im.helper.GuideHelper
import com.melberix.im.helper.ImageLoaderConfig
import com.melberix.im.helper.ImageUploadConfig
import com.melberix.im.helper.LogUtil2
import com.melberix.im.helper.MessageUploadConfig
import com.melberix.im.helper.PermissionUtil
import com.melberix.im.helper.TickManager
import com.melberix.im.helper.formatDuration
import com.melberix.im.helper.ToastConfig
import com.melberix.im.helper.VoiceRecorder
import com.melberix.im.helper.VoiceRecorder2
import com.melberix.im.click.setClickListener
import com.melberix.im.click.setThrottledClickListener
import com.melberix.im.listener.EmotionSelectListener
import com.melberix.im.listener.FileDownloadCallback
import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.listener.PeriodTimerListener
import com.melberix.im.listener.ViewClickListener
import com.melberix.im.message.ItemEntityFactory
import com.melberix.im.model.Emoji
import com.melberix.im.model.IMAudioMessage
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMEmojiMessage
import com.melberix.im.model.IMImageMessage
import com.melberix.im.model.IMTextMessage
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import com.melberix.im.model.eventbus.NotifyResendMessage
import com.melberix.im.ui.view.AudioPopupWindow
import com.melberix.im.ui.view.EmojiPopupWindow
import com.melberix.im.ui.view.InputViewHelper
import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import app.dialog.SimpleTipDialog
import app.rx.PermissionRequester
import app.tools.ui.setDebouncedClickListener
import app.logging.LogManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IMController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Receiver id passed to the emoji, text, audio and image send calls in this class;
     * bindTargetUserId replaces it and also sets the sender's default target.
     */
    var targetUserId = "2858"

    private var ivEmotion: ImageView? = null

    private var ivScreenshot: ImageView? = null
    private var ivKeyboard: ImageView? = null

    /**
     * Assigned once in initView; outside code can read the list but not replace it.
     */
    var imList: IMMessageList? = null
        private set

    private var tvClassPreTips: TextView? = null
    private var tvTime: TextView? = null
    private var tvWork: TextView? = null
    private var tvRecord: TextView? = null
    private var ivCreate: ImageView? = null
    private var ivSetting: ImageView? = null
    private var ivExit: ImageView? = null
    private var ivTeacher: ImageView? = null
    private var ivTeacherClick: View? = null

    /**
     * True while the create page is selected; the ivCreate tap flips it and changeCreatePage sets
     * it, and isCurrentCreatePage reads it.
     */
    private var createState = false
    /**
     * Class times in seconds; serverTimeSecond moves forward by one on each tick of
     * imTimerChangeListener.
     */
    private var beginTime: Long = 0
    private var finishTime: Long = 0
    private var serverTimeSecond: Long = 0

    private var imBottomController: ConstraintLayout? = null
    private var imBottomControllerSecond: ConstraintLayout? = null

    /**
     * Class clock with a period of 1. Each tick adds one to serverTimeSecond and shows elapsed =
     * serverTimeSecond - beginTime. For example, beginTime 1000, finishTime 1400 and server 1000
     * give elapsed 1 and leftTime 399 after one tick.
     */
    private val imTimerChangeListener = object : PeriodTimerListener {
        override var period: Long = 1

        override fun timerChange() {
            try {
                serverTimeSecond += 1
                val longTime = serverTimeSecond - beginTime
                val leftTime: Long = finishTime - serverTimeSecond
                val timeStr = formatDuration(longTime)
                // Text is set through post, so the change runs on the view's UI thread whatever
                // thread TickManager calls from.
                tvTime?.post { tvTime?.text = timeStr }
                // A finishTime of 0 means no end is known, so the end-of-class switch is skipped.
                if (finishTime != 0L) {
                    if (leftTime <= 0) {
                        tvTime?.post { tvTime?.text = context.getString(StringRes2.str_class_time_end) }
                        // The listener removes itself, so the clock stops until
                        // showHavingClassTime adds it again.
                        TickManager.removeListener(this)
                    }
                }
                // Equality test, so the warning fires only on the tick where exactly 300 seconds
                // are left.
                if (leftTime == 300L) {
                    IMPopwindowHelper.showClassOverTips(context)
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Rest countdown with a period of 1. Each tick adds one to restTime and shows restTotalTime -
     * restTime. With total 300 and notice 60, the tick where restTime reaches 240 plays the sound
     * and shows the stop-rest tip.
     */
    private val imRestTimeListener = object : PeriodTimerListener {
        override var period: Long = 1

        override fun timerChange() {
            try {
                restTime += 1
                restTimeNow?.post { restTimeNow?.text = formatDuration(restTotalTime - restTime) }
                val leftTime: Long = restTotalTime - restTime
                if (leftTime == restLastNoticeTime) {
                    SoundEffects.playPrepareClass()
                    val tip: String = context.getString(StringRes2.str_time_to_notice_stop_rest)
                    IMPopwindowHelper.showHaveARestWindow(context, tip)
                }

                // The restTime != 0 guard keeps a zeroed state from ending at once. At the end the
                // full total is shown, the listener unregisters and the panel hides.
                if (restTime != 0L && restTime >= restTotalTime) {
                    restTimeNow?.post { restTimeNow?.text = formatDuration(restTotalTime) }
                    TickManager.removeListener(this)
                    containerRest?.post { containerRest?.visibility = GONE }
                    // Because restTime is zeroed first, all three rest fields end at 0.
                    restTime = 0
                    restTotalTime = restTime
                    restLastNoticeTime = restTime
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Rest fields in seconds, set by showClassRest and zeroed by stopRest or by the countdown
     * reaching its end.
     */
    private var restTotalTime: Long = 0
    private var restLastNoticeTime: Long = 0
    private var restTime: Long = 0


    /**
     * Run with true on every stopRest call. It stays NoOpCallback until restStopCallback replaces
     * it.
     */
    private var callback: (success: Boolean) -> Unit = NoOpCallback

    private object NoOpCallback : Function1<Boolean, Unit> {
        override fun invoke(p1: Boolean) {
            // do nothing
        }
    }


    private var tvContinue: TextView? = null
    private var tvHangupRightNow: TextView? = null
    private var tvHangup: TextView? = null
    private var containerRealtime: ConstraintLayout? = null
    private var containerRest: LinearLayoutCompat? = null
    private var restTimeTotal: TextView? = null
    private var restTimeNow: TextView? = null

    private var viewClickListener: ViewClickListener? = null
    /**
     * Rebuilt on each ACTION_DOWN on tvRecord; later events of that gesture go to the newest
     * instance.
     */
    var audioPopupWindow: AudioPopupWindow? = null
    /**
     * Time of the last recording that succeeded. Failure resets it to 0, so only a success starts
     * the one-second block in the touch handler.
     */
    var lastUpTime: Long = 0

    /**
     * Registering first lets system and resend events arrive. Inflating into this view must come
     * before initView so findViewById finds the children, and initView must come before
     * initListener because the listeners attach to the bound fields.
     */
    init {
        EventBus.getDefault().register(this)
        View.inflate(context, LayoutRes2.layout_im_controller, this)
        initView()
        initListener()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        // Each tap opens a new EmojiPopupWindow anchored at the tapped view. Picking an emoji
        // sends its img_url to the targetUserId current at the moment of picking.
        ivEmotion?.setThrottledClickListener {
            viewClickListener?.onItemClick(it, ViewClickListener.emotionButton())
            SoundEffects.playButtonClick()
            val emojiPopupWindow = EmojiPopupWindow(getContext())
            emojiPopupWindow.setImSelectEmotionListener(object : EmotionSelectListener {
                override fun emotionSelect(item: Emoji) {
                    val trans_url = item.img_url
                    IMMessageSender.sendEmoji(trans_url, targetUserId, createSendListener)
                }
            })
            emojiPopupWindow.show(it)
        }

        ivScreenshot?.setThrottledClickListener {
            viewClickListener?.onItemClick(it, ViewClickListener.screenshotButton())
        }
        ivKeyboard?.setThrottledClickListener {
            viewClickListener?.onItemClick(it, ViewClickListener.keyboardButton())
            // Needs the hosting context to be an Activity. The message is shown first with status
            // 0, then the same object is handed to sendText so the sender can update that entry.
            InputViewHelper.showInputComment(context as Activity) { comment ->
                val baseMessage = IMMessageSender.createMessage()
                baseMessage.content = IMTextMessage(comment)
                baseMessage.type = "text"
                createSendListener.messageSend(0, baseMessage, "")
                IMMessageSender.sendText(targetUserId, comment, createSendListener, baseMessage)
            }
        }

        // Gate checks run in order: live voice showing, less than 1000 ms since the last good
        // recording, then missing RECORD_AUDIO permission. Each gate consumes the event and gives
        // feedback only on ACTION_DOWN, so one press yields one toast. Only when all pass does
        // onTouch get the events.
        tvRecord?.setOnTouchListener { v: View, event: MotionEvent ->
            //如果正在直播的则不允许使用语音
            if (RealTimeVoiceController.isShowing()) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    ToastConfig.get().showToast(context.getString(StringRes2.str_realtime_voice_disable_record))
                }
                return@setOnTouchListener true
            }

            //刚结束录音，一秒内不允许再次录音
            if (System.currentTimeMillis() - lastUpTime < 1000 * 1) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    ToastConfig.get().showToast(context.getString(StringRes2.str_record_too_often))
                }
                return@setOnTouchListener true
            }

            // The touch is consumed without recording even after the dialog grants permission, so
            // the user has to press again.
            if (!PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    InputViewHelper.hideDialog(context as Activity)
                    SoundEffects.playDialog()
                    val activity = context as Activity
                    val title = context.getString(StringRes2.str_audio_permission)
                    val content = context.getString(StringRes2.str_permission_tips_audio)
                    SimpleTipDialog.showTipDialog(activity, title, content) {
                        // The request result goes to PermissionResultCallback, which starts
                        // nothing.
                        PermissionRequester.requestPermissions(
                            context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), PermissionResultCallback
                        )
                    }
                }
                return@setOnTouchListener true
            }

            onTouch(event, v)
            true
        }

        tvWork?.setDebouncedClickListener {
            viewClickListener?.onItemClick(it, ViewClickListener.submitWorkButton())
        }

        // The guide check reads createState before the toggle below, so the guide shows only when
        // leaving the non-create state.
        ivCreate?.setOnClickListener {
            // 因为有引导气泡所以单独处理一下
            if (ivCreate != null && tvWork != null && !isCurrentCreatePage) {
                GuideHelper.showCreateGuide(context as Activity, ivCreate!!, tvWork!!)
            }

            // Flipped before the listener call, so the listener sees the new value through
            // isCurrentCreatePage.
            createState = !createState
            if (createState) {
                (it as ImageView).setImageResource(AudioStaticIconRes.ic_create_selected)
            } else {
                (it as ImageView).setImageResource(AudioStaticIconRes.ic_create_normal)
            }
            viewClickListener?.onItemClick(it, ViewClickListener.createButton())
        }

        ivExit?.setOnClickListener {
            SoundEffects.playDialog()
            viewClickListener?.onItemClick(it, ViewClickListener.exitButton())
        }

        ivSetting?.setOnClickListener {
            SoundEffects.playDialog()
            viewClickListener?.onItemClick(it, ViewClickListener.settingButton())
        }
    }

    /**
     * Sets up the recording popup on ACTION_DOWN; every event, including that first one, is then
     * forwarded to the popup.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun onTouch(event: MotionEvent, v: View) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            viewClickListener?.onItemClick(v, ViewClickListener.voiceButton())
            VoiceRecorder.clearCancelled()

            val listWidth = imList?.width ?: 1
            // Popup width scales with the list width: a list 1000 px wide gives 862. With no list
            // the fallback 1 truncates to 0.
            val layoutWidth = (listWidth * 0.86274).toInt()
            audioPopupWindow = AudioPopupWindow(context, layoutWidth)
                .setIMRecordResultListener(object : FileDownloadCallback {
                    override fun onFail(msg: String, what: Int) {
                        lastUpTime = 0
                        // Only failure code -3 shows a toast; other failure codes clean up
                        // silently.
                        if (what == -3) {
                            ToastConfig.get().showToast(context.getString(StringRes2.str_record_error))
                        }
                        // Posted as true on both outcomes; ACTION_DOWN posts false only when
                        // ImSessionState.paused is set.
                        EventBus.getDefault().post(NotifyPlayStateChanged(true))
                        audioPopupWindow?.onDestroy()
                        VoiceRecorder.release()
                    }

                    override fun onSuccess(s: Long, it: File) {
                        // Set before the duration check, so even a zero-length file starts the
                        // one-second block.
                        lastUpTime = System.currentTimeMillis()
                        EventBus.getDefault().post(NotifyPlayStateChanged(true))

                        val baseMessage = IMMessageSender.createMessage()

                        // Duration in milliseconds. A result of 0 ends the attempt without adding
                        // a message.
                        val audioDuration = VoiceRecorder2.getInstance().getDuration(it.path)
                        if (audioDuration == 0) {
                            audioPopupWindow?.onDestroy()
                            VoiceRecorder.release()
                            return
                        }
                        var second: Long = audioDuration / 1000L

                        // Whole seconds are truncated and then capped: 58999 ms sends 58, while
                        // 59500 ms becomes 59 and is raised to 60.
                        if (second >= 59) {
                            second = 60
                        }

                        // The message first shows the local file path with status 0. After the
                        // upload with type 2, sendAudio gets the remote file together with this
                        // same message object.
                        baseMessage.content = IMAudioMessage("", "" + second, it.absolutePath, false)
                        baseMessage.type = "audio"
                        createSendListener.messageSend(
                            0, baseMessage, ""
                        )

                        // 上传音频文件
                        ImageUploadConfig.get().uploadImage(
                            2, it
                        ) { isSuccess, file, error ->
                            if (isSuccess) {
                                IMMessageSender.sendAudio(
                                    file, "" + second, it.absolutePath,
                                    targetUserId, createSendListener, baseMessage
                                )
                            } else {
                                // On upload failure a log event records the error and the remote
                                // value, and the same message is added again with status 2.
                                LogUtil2.e("IM 语音发送失败")

                                LogManager.newEventBuilder()
                                    .put("err_msg", error)
                                    .put("remote_url", file)
                                    .submit("im_upload_audio_fail")

                                createSendListener.messageSend(
                                    2, baseMessage, "network error"
                                )
                            }
                        }

                        // Runs right after the upload starts, not when it finishes; the upload
                        // callback relies only on the captured file and seconds.
                        audioPopupWindow?.onDestroy()
                        VoiceRecorder.release()
                    }
                })
            audioPopupWindow?.reset()

            if (ImSessionState.paused) {
                EventBus.getDefault().post(NotifyPlayStateChanged(false))
            }
        }
        // Outside the ACTION_DOWN branch, so moves and releases also reach the current popup.
        audioPopupWindow?.onSendVoiceButtonTouched(v, event)
    }

    /**
     * An id missing from the layout leaves its field null, and the ?. calls elsewhere then skip
     * that view.
     */
    private fun initView() {
        ivEmotion = findViewById(IdRes2.iv_emotion)
        ivScreenshot = findViewById(IdRes2.iv_screenshot)
        ivKeyboard = findViewById(IdRes2.iv_keyboard)
        imList = findViewById(IdRes2.im_list)
        tvWork = findViewById(IdRes2.tv_work)
        tvRecord = findViewById(IdRes2.tv_record)
        ivTeacher = findViewById(IdRes2.iv_teacher)
        ivTeacherClick = findViewById(IdRes2.iv_teacher_click)
        tvTime = findViewById(IdRes2.tv_time)
        containerRest = findViewById(IdRes2.container_rest)
        restTimeNow = findViewById(IdRes2.rest_time_now)
        restTimeTotal = findViewById(IdRes2.rest_time_total)
        ivCreate = findViewById(IdRes2.iv_create)
        ivSetting = findViewById(IdRes2.iv_setting)
        ivExit = findViewById(IdRes2.iv_exit)
        imBottomControllerSecond = findViewById(IdRes2.im_bottom_controller_second)
        imBottomController = findViewById(IdRes2.im_bottom_controller)
        tvClassPreTips = findViewById(IdRes2.tv_class_pre_tips)
        containerRealtime = findViewById(IdRes2.container_realtime)
        tvHangupRightNow = findViewById(IdRes2.tv_hangup_right_now)
        tvContinue = findViewById(IdRes2.tv_continue)
        tvHangup = findViewById(IdRes2.tv_hangup)

        // Exposes the teacher image through FullScreenViews until onDestroy clears it.
        FullScreenViews.imageView = ivTeacher

        // Hands the live-voice views to RealTimeVoiceController; showRealTimeContainer and
        // onDestroy later call it.
        RealTimeVoiceController.bindView(context, containerRealtime, tvHangupRightNow, tvContinue, tvHangup)

        // The tap area acts only while ivTeacher is VISIBLE, which only showClassOpened sets in
        // this class.
        ivTeacherClick?.setClickListener {
            val visible = ivTeacher?.visibility
            if (visible != null && View.VISIBLE == visible) {
                IMPopwindowHelper.showVideoCompleteWindow(context, true)
            }
        }
    }

    /**
     * 添加聊天列表数据
     *
     * @param message 消息
     */
    fun addIMMessage(message: IMBaseMessage<*>) {
        // When createItem returns null the message is dropped without an error.
        ItemEntityFactory.createItem(message, false, context)?.let { item ->
            imList?.addData(item, false)
        }
    }

    /**
     * 绑定目标的用户id
     *
     * @param targetUserId 用户id
     */
    fun bindTargetUserId(targetUserId: String) {
        this.targetUserId = targetUserId
        // Also sets the sender's default target, so calls that omit a target use the same user.
        IMMessageSender.setDefaultTargetId(targetUserId)
    }

    /**
     * 绑定点击相关的监听
     *
     * @param viewClickListener 点击监听
     */
    fun bindViewClickListener(viewClickListener: ViewClickListener?) {
        this.viewClickListener = viewClickListener
    }

    /**
     * 查询已保存的消息并绑定到聊天列表
     */
    fun getListData() {
        // The list is bound to whatever list queryMessages passes to its callback.
        MessageUploadConfig.get().queryMessages { baseMessages ->
            imList?.bindOriginData(baseMessages)
        }
    }

    /**
     * 修改当前页面是不是动态创作页面
     *
     * @param createState 页面选择
     */
    fun changeCreatePage(createState: Boolean) {
        // Only updates state and icon; unlike a tap, it shows no guide and does not notify
        // viewClickListener.
        this.createState = createState
        val createImageView = findViewById<ImageView>(IdRes2.iv_create)
        if (this.createState) {
            createImageView?.setImageResource(AudioStaticIconRes.ic_create_selected)
        } else {
            createImageView?.setImageResource(AudioStaticIconRes.ic_create_normal)
        }
    }

    /**
     * 当前是否在动态创作页面
     *
     * @return 页面选择
     */
    val isCurrentCreatePage: Boolean
        get() = this.createState

    /**
     * 发送消息的状态回调，将消息添加到聊天列表
     */
    val createSendListener: MessageSendCallback = object : MessageSendCallback {
        // Builds a sender-side item, stamps its upload status and sender flag, and appends it with
        // addData(..., false). The same message object may come through here twice, first with 0
        // and then with 2.
        override fun messageSend(uploadStatus: Int, baseMessage: IMBaseMessage<*>, error: String) {
            val context = context
            ItemEntityFactory.createItem(baseMessage, true, context)?.let {
                it.uploadStatus = uploadStatus
                it.isSender = true
                imList?.addData(it, false)
            }
        }
    }

    /**
     * 没有课程时的状态
     */
    fun noClass() {
        // Stops both timers and clears the compound drawable that showClassOver sets. stopRest
        // also runs the rest callback here.
        TickManager.removeListener(imTimerChangeListener)
        stopRest()
        tvTime?.visibility = INVISIBLE
        ivCreate?.visibility = GONE
        imBottomControllerSecond?.visibility = INVISIBLE
        imBottomController?.visibility = INVISIBLE
        ivTeacher?.visibility = INVISIBLE
        tvClassPreTips?.visibility = VISIBLE
        tvClassPreTips?.text = context.getString(StringRes2.str_no_class)
        tvClassPreTips?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * IM聊天服务器断开时，显示上课前的状态
     */
    fun imDisconnected() {
        // Puts a new false flag into ImSessionState.joinInProgress before tearing down the timers
        // and popups.
        ImSessionState.joinInProgress = AtomicBoolean(false)
        TickManager.removeListener(imTimerChangeListener)
        stopRest()
        IMPopwindowHelper.dismissPopupsExcept()
        tvTime?.visibility = INVISIBLE
        ivCreate?.visibility = GONE
        imBottomControllerSecond?.visibility = INVISIBLE
        imBottomController?.visibility = INVISIBLE
        ivTeacher?.visibility = INVISIBLE
        tvClassPreTips?.visibility = VISIBLE
        tvClassPreTips?.text = context.getString(StringRes2.str_im_disconnected)
        tvClassPreTips?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * 课程尚未开始的状态
     */
    fun showUnStart() {
        // Unlike noClass, this leaves the TickManager listeners and rest state as they are.
        tvTime?.visibility = VISIBLE
        tvTime?.text = context.getString(StringRes2.str_class_not_start)
        ivCreate?.visibility = GONE
        imBottomControllerSecond?.visibility = INVISIBLE
        imBottomController?.visibility = INVISIBLE
        ivTeacher?.visibility = INVISIBLE
        tvClassPreTips?.visibility = VISIBLE
        tvClassPreTips?.text = context.getString(StringRes2.str_class_not_start_tips)
        tvClassPreTips?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * 展示开课中的课程状态
     *
     * @param beginTimeBegin 开课时间
     * @param endTimeFinish  结束时间
     * @param serverTime     服务器时间
     */
    fun showClassOpened(beginTimeBegin: Long, endTimeFinish: Long, serverTime: Long) {
        tvTime?.visibility = VISIBLE
        // Placeholder until the first clock tick writes the elapsed time.
        tvTime?.text = "--:--"

        // Starts the clock before the controls are shown.
        showHavingClassTime(beginTimeBegin, endTimeFinish, serverTime)

        ivCreate?.visibility = VISIBLE
        imBottomControllerSecond?.visibility = VISIBLE
        imBottomController?.visibility = VISIBLE
        ivTeacher?.visibility = VISIBLE
        tvClassPreTips?.visibility = GONE

        // A dialogue request is sent each time this state is shown.
        IMMessageSender.sendRequestDialogue()
        imList?.scrollToBottom()
    }

    /**
     * 更新课程时间的状态，单位：秒，[beginTime]开课时间，[finishTime]结束时间，[serverTimeSecond]服务器时间
     *
     * @param beginTime        开课时间
     * @param finishTime       结束时间
     * @param serverTimeSecond 服务器时间
     */
    fun showHavingClassTime(beginTime: Long, finishTime: Long, serverTimeSecond: Long) {
        this.beginTime = beginTime
        this.finishTime = finishTime
        this.serverTimeSecond = serverTimeSecond
        // Called on every showClassOpened; whether a repeated add makes the clock tick twice is up
        // to TickManager.
        TickManager.addListener(imTimerChangeListener)
    }

    /**
     * 展示老师休息的状态
     *
     * @param restTotalTime 课程总休息时间
     * @param restTime      课程已休息时间
     */
    fun showClassRest(restTotalTime: Long, restTime: Long) {
        this.restTotalTime = restTotalTime
        this.restTime = restTime
        // The tip lead is 60 seconds for a 300-second rest and 120 otherwise: for a 600-second
        // rest the tip comes when restTime reaches 480.
        restLastNoticeTime =
            if (restTotalTime == 5 * 60L) 60 else 2 * 60L // 总时长为5分钟时提前1分钟通知，否则提前2分钟通知

        containerRest?.visibility = VISIBLE
        restTimeTotal?.text = "/" + formatDuration(restTotalTime)
        restTimeNow?.text = formatDuration(restTime)

        // The counters are set before the listener is added, so the first tick counts from the
        // given restTime.
        TickManager.addListener(imRestTimeListener)
    }

    /**
     * 显示实时语音的容器
     */
    fun showRealTimeContainer() {
        containerRealtime?.visibility = VISIBLE
        tvHangupRightNow?.visibility = VISIBLE
        RealTimeVoiceController.showVoiceTime()
    }

    /**
     * 停止休息倒计时，[triggerCallback]为true时弹出休息结束的提示
     */
    fun stopRest(triggerCallback: Boolean = false) {
        // Zeroes the counters and removes the listener even when no rest is running. It is called
        // from noClass, imDisconnected, showClassOver and onDestroy.
        restTime = 0
        restLastNoticeTime = 0
        restTotalTime = 0

        containerRest?.visibility = GONE
        TickManager.removeListener(imRestTimeListener)

        // Runs on every call, so a registered callback also fires when a state change or onDestroy
        // clears rest.
        callback.invoke(true)

        if (triggerCallback) {
            IMPopwindowHelper.showHaveARestWindow(context, context.getString(StringRes2.str_time_to_stop_rest))
        }

    }

    /**
     * 休息结束时的回调
     */
    fun restStopCallback(callback: (success: Boolean) -> Unit) {
        this.callback = callback
    }

    /**
     * 课程结束的状态
     */
    fun showClassOver() {
        TickManager.removeListener(imTimerChangeListener)
        stopRest()
        tvTime?.visibility = VISIBLE
        tvTime?.text = context.getString(StringRes2.str_class_over)
        ivCreate?.visibility = GONE
        imBottomControllerSecond?.visibility = INVISIBLE
        imBottomController?.visibility = INVISIBLE
        ivTeacher?.visibility = INVISIBLE
        tvClassPreTips?.visibility = VISIBLE
        tvClassPreTips?.text = context.getString(StringRes2.str_class_over)

        // Puts the class-over icon to the left of the tip; the other states set null drawables to
        // remove it.
        val image = context?.resources?.getDrawable(AudioStaticIconRes.ic_class_over)
        tvClassPreTips?.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
    }

    /**
     * 停止所有语音item的动画
     */
    fun stopAllAudioItemAnimator() {
        // Stops the shared player and clears every item animation; the empty string is passed as
        // the adapter argument.
        AudioPlayer.getInstance().stop()
        imList?.getCurrentAdapter()?.stopAllAudioItemAnimator("")
    }

    /**
     * 停止语音播放
     */
    fun onPause() {
        AudioPlayer.getInstance().stop()
        imList?.getCurrentAdapter()?.stopAllAudioItemAnimator("")
    }


    /**
     * 设置老师的性别头像
     *
     * @param isManSex 是否使用男老师头像
     */
    fun setTeacherSex(isManSex: Boolean) {
        if (isManSex) {
            ivTeacher?.setImageResource(AudioStaticIconRes.ic_teacher_male)
        } else {
            ivTeacher?.setImageResource(AudioStaticIconRes.ic_teacher_female)
        }
    }

    /**
     * 释放资源并注销事件监听
     */
    fun onDestroy() {
        // Runs teardown in this order: player, full-screen view, EventBus, class clock, then rest.
        // stopRest therefore still runs the rest callback, and the live-voice controller is
        // released last.
        AudioPlayer.getInstance().destroy()
        FullScreenViews.clear()
        EventBus.getDefault().unregister(this)
        TickManager.removeListener(imTimerChangeListener)
        stopRest()
        RealTimeVoiceController.onDestroy()
    }

    fun refreshListView() {
        imList?.apply {
            // Redraws every row, for example after recall text or item states change.
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Text used when recallAimMessage replaces a message; it stays empty until setRecallMsgText
     * sets it.
     */
    private var recallMsgTips = ""

    fun setRecallMsgText(recallMsgTips: String) {
        this.recallMsgTips = recallMsgTips
    }

    /**
     * Delivered on the main thread. Null events are ignored, and items are added with the second
     * argument true, unlike the false used for sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSystemMessage(baseMessage: IMBaseMessage<*>?) {
        if (baseMessage != null) {
            ItemEntityFactory.createItem(baseMessage, true, context)?.let {
                imList?.addData(it, true)
            }
        }
    }


    fun recallAimMessage(aimMsgId: String?) {
        // A null id is passed as an empty string.
        imList?.getCurrentAdapter()?.recallAimMessage(aimMsgId ?: "", recallMsgTips)
    }

    /**
     * Has no threadMode, so EventBus's default POSTING delivers it on the thread that posted. The
     * branch is chosen by data.type, and content is cast to the matching class, so a type/content
     * mismatch throws. Types other than the four here are ignored.
     */
    @Subscribe
    fun notifyResendMessage(event: NotifyResendMessage) {
        val data = event.data
        if (data != null) {
            // Emoji and text resends go straight to the sender with the existing message, without
            // first adding an entry with status 0.
            if ("emoji" == data.type) {
                val emojiMessage = data.content as IMEmojiMessage
                val transUrl = emojiMessage.value
                IMMessageSender.sendEmoji(transUrl, targetUserId, createSendListener, data)
            } else if ("audio" == data.type) {
                // 重发的音频文件
                createSendListener.messageSend(0, data, "")
                // An audio resend reuses the stored duration string and local path, uploads again
                // with type 2, and marks the entry 2 on failure.
                val audioMessage = data.content as IMAudioMessage
                val audioTime = audioMessage.value.audio_time
                val audioLocalPath = audioMessage.value.audio_local_path

                ImageUploadConfig.get().uploadImage(
                    2, File(audioLocalPath)
                ) { isSuccess, file, error ->
                    if (isSuccess) {
                        IMMessageSender.sendAudio(
                            file, audioTime, audioLocalPath, targetUserId, createSendListener, data
                        )
                    } else {
                        LogUtil2.e("IM 语音发送失败")

                        LogManager.newEventBuilder().put("err_msg", error).put("remote_url", file)
                            .submit("im_upload_audio_fail")

                        createSendListener.messageSend(
                            2, data, "network error"
                        )
                    }
                }
            } else if ("text" == data.type) {
                IMMessageSender.sendText(
                    targetUserId, (data.content as IMTextMessage).value, createSendListener, data
                )
            } else if ("image" == data.type) {
                // An image resend uploads the local file with type 1; on success it preloads the
                // remote file, then sends it with the same message.
                val localUrl = (data.content as IMImageMessage).localUrl
                createSendListener.messageSend(0, data, "")

                ImageUploadConfig.get().uploadImage(
                    1, File(localUrl)
                ) { isSuccess, file, error ->
                    if (isSuccess) {
                        ImageLoaderConfig.get().preload(listOf(file))

                        IMMessageSender.sendImage(
                            file, localUrl, targetUserId, createSendListener, data
                        )
                    } else {
                        LogUtil2.e("IM 图片发送失败")

                        LogManager.newEventBuilder().put("err_msg", error).put("remote_url", file)
                            .submit("im_upload_audio_fail")

                        createSendListener.messageSend(
                            2, data, "network error"
                        )
                    }
                }
            }
        }
    }

    /**
     * Gets the RECORD_AUDIO request result and only makes a log call; the next press goes through
     * the touch handler's permission check again.
     */
    private object PermissionResultCallback : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            Log.e("", "")
        }
    }
}
