/*
 * Drives the classroom's main content area. It swaps fragments in the bound activity's container
 * to match the class status and each incoming dialogue message, and keeps them in step with the IM
 * controller panel beside it. Callers bind the activity and IM controller and set the containers
 * first; before that, every fragment transaction goes through a null activity and does nothing.
 * handleClassStatus and handleMessage are the entry points, both clear the current page before
 * showing something new, and handleAction decides how a shown item moves the dialogue on. release
 * drops every view reference, cancels the pending timer and clears tick listeners.
 */
package com.melberix.octopus.classroom.blackboard

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cn.jzvd.VideoFullScreenListener
import cn.jzvd.octopus.JZVideoContainer
import com.blankj.utilcode.util.SPUtils
import com.melberix.im.FullScreenViews
import com.melberix.im.IMMessageSender
import com.melberix.im.IMPopwindowHelper
import com.melberix.im.SoundEffects
import com.melberix.im.config.ImSessionState
import com.melberix.im.helper.GuideHelper
import com.melberix.im.helper.TickManager
import com.melberix.im.listener.PeriodTimerListener
import com.melberix.im.model.IMDialogueQuestionMessage
import com.melberix.im.model.IMDialogueStringMessage
import com.melberix.im.ui.IMController
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.model.resp.ClassStatus
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.melberix.octopus.module.classroom.ui.ClassRoomClassOvertFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomClassPreFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomCreateFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomDisconnectFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomImageFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomNoClassFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomQuestionFragment
import com.melberix.octopus.module.classroom.ui.ClassRoomWaitingFragment
import com.melberix.octopus.module.video.ui.VideoFragment
import com.melberix.octopus.utils.TimeSync
import java.util.Timer
import java.util.TimerTask

/**
 * The object keeps activity and view references for as long as the process lives, so release has
 * to run when the classroom screen goes away.
 */
@SuppressLint("StaticFieldLeak")
object BlackboardManager {
    /**
     * Volatile so a write on one thread is seen by reads on others; this file only sets the
     * initial idle value.
     */
    @Volatile
    var state: BlackboardState = BlackboardState.IdleState()
    /**
     * Holds at most one pending auto-advance from handleAction; a new schedule cancels the old
     * one, and release cancels both timer and task.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var activity: ClassRoomActivity? = null
    private var containerFragment: FrameLayout? = null
    /**
     * Compared with a creation message's pre_file to tell the activity whether the path differs;
     * release resets it to empty.
     */
    var yuzhiPath = ""
    private var imController: IMController? = null
    private var imSpace: Space? = null
    private var createFragment: ClassRoomCreateFragment? = null
    /**
     * Stays -1 until handleMessage sets it to 1 for a question, 2 for an image, 3 for a video, 4
     * for a creation and 0 for anything else; release puts it back to -1.
     */
    private var contentType = -1
    /**
     * Kept so clearFragments can take the current video out of full screen before it is replaced.
     */
    private var videoFragment: VideoFragment? = null
    fun getContentType(): Int {
        return contentType
    }

    fun bindActivity(activity: ClassRoomActivity?) {
        this.activity = activity
    }

    fun bindImController(imController: IMController) {
        this.imController = imController
    }

    /**
     * The frame layout must carry ConstraintLayout params, because the full-screen listeners cast
     * them; the space's id becomes the right anchor when not in full screen.
     */
    fun setContainers(
        containerFragment: FrameLayout,
        imSpace: Space,
    ) {
        this.containerFragment = containerFragment
        this.imSpace = imSpace
    }
    fun showClassOver() {
        imController?.showClassOver()
        clearCurrentPage()
        replaceFragment(ClassRoomClassOvertFragment())
    }

    fun showNoClass() {
        imController?.noClass()
        clearCurrentPage()
        replaceFragment(ClassRoomNoClassFragment())
    }

    fun showWaiting() {
        clearCurrentPage()
        replaceFragment(ClassRoomWaitingFragment())
    }
    fun showDisconnected() {
        imController?.imDisconnected()
        clearCurrentPage()
        replaceFragment(ClassRoomDisconnectFragment())
    }

    sealed class BlackboardState {
        class IdleState : BlackboardState()
        class RunningState : BlackboardState()
    }

    /**
     * The stored status becomes "" when the status or its state is null, and any string not
     * matched below leaves the screen unchanged while still updating the stored status that the
     * tick notice reads.
     */
    fun handleClassStatus(it: ClassStatus?) {
        ImSessionState.classStatus = it?.state ?: ""
        when (ImSessionState.classStatus) {
            "HAVING_CLASS" -> {
                showPreClass(
                    -1,
                    it?.course_name ?: "",
                    it?.point_description ?: ""
                )
                // Adds track_duration times 60 to begin_time, e.g. begin 1000 and duration 45 give
                // 1000 + 2700 = 3700; a null begin_time makes the end 0.
                val endTime = it?.begin_time?.toLong()?.plus((it?.track_duration ?: 0) * 60L) ?: 0L
                imController?.showClassOpened(
                    beginTimeBegin = it?.begin_time?.toLong() ?: 0,
                    endTimeFinish = endTime,
                    serverTime = TimeSync.getCurrentCorrectedSeconds()
                )
            }

            "UPCOMING_CLASS", "WAITING_CLASS", "DURING_IN_ATTENDANCE" -> {
                // Starts the periodic check that sends the upcoming-class message; stopTicking or
                // release removes it.
                TickManager.addListener(tickListener)
                // The time slot is passed as a start time, and showPreClass moves it 300 earlier.
                showPreClass(
                    it?.time_slot ?: 0,
                    it?.course_name ?: "",
                    it?.point_description ?: ""
                )
                imController?.showUnStart()
            }

            "FINISH_CLASS" -> {
                showClassOver()  //下课界面
            }
        }
    }

    /**
     * Replaces the content of container_fragment; commitAllowingStateLoss lets the swap go through
     * even after the activity has saved its state.
     */
    private fun replaceFragment(fragment: Fragment) {
        activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.container_fragment, fragment)
            ?.commitAllowingStateLoss()
    }

    /**
     * Same replacement, with slide animations for the entering and leaving fragment and none for
     * back-stack pops.
     */
    private fun replaceFragmentWithAnimation(fragment: Fragment) {
        activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.slide_left_in,
                R.anim.slide_left_out,
                0,
                0
            )
            ?.replace(R.id.container_fragment, fragment)
            ?.commitAllowingStateLoss()
    }

    /**
     * Clears the current page for every message, including unrecognised ones; those only reset
     * contentType to 0 and leave the shown fragment in place.
     */
    fun handleMessage(it: Any) {
        clearCurrentPage()
        when (it) {
            is IMDialogueQuestionMessage -> {
                contentType = 1
                showQuestionMessage(it)
                // Question and string messages record their id as the room name; other types leave
                // it unchanged.
                ImSessionState.roomName = it.id.toString()
            }


            is IMDialogueStringMessage -> {
                when (it.type) {
                    "blackboard_img" -> {
                        contentType = 2
                        showImageMessage(it)
                    }

                    "blackboard_video" -> {
                        showVideoMessage(it)
                        contentType = 3
                    }

                    "blackboard_creation" -> {
                        showCreationMessage(it)
                        contentType = 4
                    }

                    else -> {
                        contentType = 0
                    }
                }
                ImSessionState.roomName = it.id.toString()
            }

            else -> {
                contentType = 0
            }
        }
    }

    /**
     * The !! makes a null fragment from newInstance throw before anything is shown.
     */
    private fun showImageMessage(it: IMDialogueStringMessage) {
        val imageFragment = ClassRoomImageFragment.newInstance(it.value)!!
        replaceFragmentWithAnimation(imageFragment)
        val holdTime = it.origin.delay
        // hideBack is false, so a "continue" action returns at once and an image never advances on
        // a timer; only "continue_by_click_btn" shows the next-step text view.
        handleAction(it.action, holdTime, it.id.toString(), hideBack = false) {
            val textView = FullScreenViews.textView
            textView?.visibility = View.VISIBLE
            textView?.text = activity?.resources?.getString(R.string.next_step)
            // The throttled click plays the sound and requests the dialogue after this message's
            // id.
            textView?.setThrottledClickListener { _ ->
                SoundEffects.playButtonClick()
                IMMessageSender.sendNextDialogue(it.id.toString())
            }
        }
    }

    private fun showQuestionMessage(it: IMDialogueQuestionMessage?) {
        it?.let {
            val predictFragment = ClassRoomQuestionFragment.FACTORY.create(it)!!
            replaceFragmentWithAnimation(predictFragment)
        }
    }

    private fun showVideoMessage(it: IMDialogueStringMessage) {
        // A non-empty config_url wins and marks the video type 1; otherwise value is played with
        // type 0, e.g. config_url "" and value "a.mp4" play a.mp4 as type 0.
        val isOpen = !TextUtils.isEmpty(it.config_url)
        val src = if (TextUtils.isEmpty(it.config_url)) {
            it.value
        } else {
            it.config_url
        }
        val videoFragment = VideoFragment.newInstance(
            url = src,
            videoType = if (isOpen) 1 else 0
        )
        replaceFragmentWithAnimation(videoFragment)
        videoFragment.setFullScreenListener(object : VideoFullScreenListener {
            override fun onFullScreen(fullScreen: Boolean) {
                // The cast needs the container set and holding ConstraintLayout params; in full
                // screen the right edge goes to the parent and the IM panel is hidden, otherwise
                // it is anchored to the space again.
                val params = containerFragment?.layoutParams as ConstraintLayout.LayoutParams
                if (fullScreen) {
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    imController?.setVisibility(View.GONE)
                } else {
                    params.rightToRight = imSpace?.id ?: 0
                    imController?.setVisibility(View.VISIBLE)
                }
                // Assigning the params back makes the container apply the changed constraint.
                containerFragment?.layoutParams = params
            }

        })
        // The continue timer or next-step button is set up only when replay is clicked, and
        // hideBack true lets a "continue" action actually schedule.
        videoFragment.setReplayBtnClickListener(object : JZVideoContainer.OnReplayBtnClickListener {
            override fun onReplayBtnClick() {
                handleAction(it.action, it.origin.delay, it.id.toString(), hideBack = true) {
                    videoFragment.setClickListener(View.OnClickListener { _ ->
                        SoundEffects.playButtonClick()
                        IMMessageSender.sendNextDialogue(it.id.toString())
                    })
                }
            }

        })
        // On completion it shows the tab hint, opens the answer-complete popup for click-driven
        // messages, reports the finished video and leaves full screen.
        videoFragment.setPlayCompleteListener(object : JZVideoContainer.OnPlayCompleteListener {
            override fun playComplete() {
                imController?.let { controller ->
                    activity?.let { classroomActivity ->
                        GuideHelper.showTabHint(
                            classroomActivity,
                            controller.findViewById(R.id.tv_work)
                        )

                    }
                }
                if (it.action == "continue_by_click_btn") {
                    activity?.let { classroomActivity ->
                        IMPopwindowHelper.showAnswerCompleteWindow(
                            classroomActivity,
                            it.id.toString()
                        )
                    }
                }
                IMMessageSender.sendFinishVideo(it.id.toString())
                videoFragment.exitFullScreen()
            }
        })
        this.videoFragment = videoFragment
    }

    private fun showCreationMessage(it: IMDialogueStringMessage) {
        // A video source plus a task card gives 3, a video source alone 1, a card alone 2; e.g.
        // value "", config_url "x", task_card "c" give 3.
        val type = when {
                    (!TextUtils.isEmpty(it.value) || !TextUtils.isEmpty(it.config_url)) &&
                            !TextUtils.isEmpty(it.task_card)
                    ->           3

                !TextUtils.isEmpty(it.value) ||
                        !TextUtils.isEmpty(it.config_url) ->1

                !TextUtils.isEmpty(it.task_card) -> 2
                else -> 0
            }
            // Type 0 shows nothing and leaves createFragment as it was.
            if (type != 0) {
                val createFragment = ClassRoomCreateFragment.newInstance(
                    type = type,
                    cover = it.task_card,
                    videoUrl = if (TextUtils.isEmpty(it.config_url)) {
                        it.value
                    } else {
                        it.config_url
                    },
                    videoType = if (TextUtils.isEmpty(it.config_url)) {
                        0
                    } else {
                        1
                    }
                )
                replaceFragmentWithAnimation(createFragment)
                // Works like the video full-screen listener and also hides the fragment's tab
                // container while in full screen.
                createFragment.setFullScreenListener {
                    val params = containerFragment?.layoutParams as ConstraintLayout.LayoutParams
                    if (it) {
                        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imController?.setVisibility(View.GONE)
                        createFragment.setTabContainerVisible(false)
                    } else {
                        params.rightToRight = imSpace?.id ?: 0
                        imController?.setVisibility(View.VISIBLE)
                        createFragment.setTabContainerVisible(true)
                    }
                    containerFragment?.layoutParams = params
                }
                createFragment.setOnPlayCompleteListener {
                    imController?.let {
                        activity?.let { classroomActivity ->
                            GuideHelper.showTabHint(
                                classroomActivity,
                                it.findViewById(R.id.tv_work)
                            )

                        }
                    }
                }
                // An empty pre_file skips the activity call; otherwise the flag is true when it
                // differs from yuzhiPath.
                if (!TextUtils.isEmpty(it.pre_file)) {
                    activity?.changeYuzhiPath(it.pre_file, yuzhiPath != it.pre_file)
                }
                this.createFragment = createFragment
            }
    }

    /**
     * Does not reset state, which keeps its last value.
     */
    fun release() {
        activity = null
        containerFragment = null
        imController = null
        videoFragment = null
        createFragment = null
        imSpace = null
        // Cancelling here stops a scheduled sendNextDialogue from firing after teardown.
        timer?.let {
            it.cancel()
            timer = null
        }
        timerTask?.let {
            it.cancel()
            timerTask = null
        }
        yuzhiPath = ""
        contentType = -1
        // Clears every TickManager listener, not only this object's tick listener.
        TickManager.clearListeners()
    }

    /**
     * Walks all fragments in the activity's manager, so both player types pause wherever they are
     * attached; resumeFragments mirrors this.
     */
    fun pauseFragments() {
        activity?.supportFragmentManager?.fragments?.forEach {
            if (it is VideoFragment) {
                it.pausePlayer()
            }
            if (it is ClassRoomCreateFragment) {
                it.pausePlayer()
            }
        }
    }

    fun resumeFragments() {
        activity?.supportFragmentManager?.fragments?.forEach {
            if (it is VideoFragment) {
                it.resumePlayback()
            }
            if (it is ClassRoomCreateFragment) {
                it.resumePlayback()
            }
        }
    }

    fun stopTicking() {
        TickManager.removeListener(tickListener)
    }

    /**
     * A start of -1 passes through unchanged; any other value is shifted 300 earlier, e.g. 3600
     * becomes 3300.
     */
    private fun showPreClass(startTime: Long, className: String, pointDescription: String) {
        clearCurrentPage()
        val preClassFragment = ClassRoomClassPreFragment.newInstance(
            if (startTime != -1L) {
                startTime - 300
            } else {
                startTime
            },
            className,
            pointDescription
        )!!
        replaceFragment(preClassFragment)
    }

    /**
     * 清理当前页面内容，包括视频播放、创作内容等
     */
    private fun clearCurrentPage() {
        // Hides the shared next-step text view so a stale click handler cannot fire for the next
        // item.
        FullScreenViews.textView?.visibility = View.GONE
        // force drops both player references, so later calls cannot reach fragments that are being
        // replaced.
        clearFragments(force = true)
        activity?.hideSoftInput()
        // Popups of the listed types stay open; every other popup is dismissed.
        IMPopwindowHelper.dismissPopupsExcept(
            IMPopwindowHelper.PopType.POP_TYPE_REALTIME_VOICE,
            IMPopwindowHelper.PopType.POP_TYPE_SHOUQUAN_DIALOG,
            IMPopwindowHelper.PopType.POP_TYPE_PERMISSION_TIPS_DIALOG,
            IMPopwindowHelper.PopType.POP_TYPE_FIRST_SHOUQUAN_DIALOG,
            IMPopwindowHelper.PopType.POP_TYPE_CLASSOVER_DIALOG
        )
        // When the IM panel is on its create page, a simulated click on iv_create is used to leave
        // it.
        if (imController?.isCurrentCreatePage == true) {
            val iv = imController?.findViewById<ImageView>(R.id.iv_create)
            iv?.performClick()
        }
    }

    /**
     * Both players leave full screen first; without force the references stay for a later call.
     */
    fun clearFragments(force: Boolean) {
        videoFragment?.exitFullScreen()
        createFragment?.exitFullScreen()
        if (force) {
            videoFragment = null
            createFragment = null
        }
    }

    /**
     * TickManager calls timerChange once per period of 5 in its own units.
     */
    private val tickListener = object : PeriodTimerListener {
        override val period = 5L

        override fun timerChange() {
            showUpcomingClassNotice()
        }
        
    }

    /**
     * 发送即将上课消息
     */
    private fun showUpcomingClassNotice() = if (ImSessionState.classStatus == "UPCOMING_CLASS")
            IMMessageSender.sendDefaultMessage()
        else {
        }

    /**
     * Stored in SPUtils under "rest_video_url"; getRestVideoUrl returns "" when nothing was saved.
     */
    fun saveRestVideoUrl(url: String) {
        SPUtils.getInstance().put("rest_video_url", url)
    }

    fun getRestVideoUrl() = SPUtils.getInstance().getString("rest_video_url", "")
    /**
     * "continue" with hideBack false does nothing; with a duration of 0 or less it sends at once;
     * otherwise it sends after duration seconds, e.g. 5 gives 5000 ms. "stop" and unknown actions
     * do nothing.
     */
    fun handleAction(
        action: String,
        duration: Int,
        dialogId: String,
        hideBack: Boolean,
        actionClick: () -> Unit
    ) {
        when (action) {
            "continue" -> {
                if (!hideBack) return
                if (duration <= 0) {
                    IMMessageSender.sendNextDialogue(dialogId)
                } else {
                    // The previous task is cancelled only when a timer exists, so each schedule
                    // leaves one pending advance.
                    timer?.let {
                        it.cancel()
                        timer = null
                        timerTask?.cancel()
                        timerTask = null
                    }
                    timer = Timer()
                    timerTask = object : TimerTask() {
                        override fun run() {
                            // Runs on the Timer's background thread, not the main thread.
                            IMMessageSender.sendNextDialogue(dialogId)
                        }
                    }
                    timer?.schedule(timerTask, duration * 1000L)
                }
            }

            "stop" -> {

            }

            "continue_by_click_btn" -> {
                // The callback decides what the user must click to move on.
                actionClick.invoke()
            }
        }
    }
}
