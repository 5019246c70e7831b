/*
 * Shows, tracks and closes the classroom's tip popups and confirmation dialogs from one
 * process-wide singleton. Most public show methods first dismiss the window their last call left
 * in a field. They then post the real build onto FullScreenViews.imageView, which also serves as
 * the popup anchor. The private builders wire button clicks to IMMessageSender and store the new
 * window back in that field. The dialogs all inflate the same im_dialog_common_authorization
 * layout and differ only in texts, visible buttons and which callback each button runs.
 * dismissPopupsExcept closes the tracked windows selectively, and reset forgets them between
 * sessions.
 */
package com.melberix.im

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.SimpleTipDialog
import app.rx.PermissionRequester
import app.tools.ui.ViewUtils
import com.melberix.im.helper.PermissionUtil
import com.melberix.im.click.setClickListener
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import com.melberix.im.ui.IMController
import com.melberix.im.ui.view.CommonTipsPromptPopupWindow
import com.melberix.im.ui.view.HaveARestPopupWindow
import com.melberix.im.ui.view.InputViewHelper
import com.melberix.im.ui.view.TeacherPromptPopupWindow
import com.melberix.im.ui.view.VoiceCallPromptPopupWindow
import org.greenrobot.eventbus.EventBus

/**
 * 教室弹窗管理
 */
object IMPopwindowHelper {

    /**
     * Set by showRestReminder so the rest reminder appears at most once; only reset() clears it.
     */
    private var hasShownFlag = false
    /**
     * Each field keeps the last window from one show path so the next call, dismissPopupsExcept
     * and reset can reach it. Several are filled by paths with other names: answerCompleteWindow
     * by showEnterClassWindow, videoCompleteWindow by showAnswerCompleteWindow,
     * teacherHelpFromClickWindow by showVideoCompleteWindow, firstAuthorizationDialog by
     * showExitConfirmDialog, disagreeAuthorizationDialog by showOpenDialog and classOverDialog by
     * showCancelOpenDialog.
     */
    private var restTipsWindow: TeacherPromptPopupWindow? = null
    private var magicEmojiWindow: TeacherPromptPopupWindow? = null
    private var commentTipsWindow: CommonTipsPromptPopupWindow? = null
    private var classOverTipsWindow: CommonTipsPromptPopupWindow? = null
    private var videoCompleteWindow: TeacherPromptPopupWindow? = null
    private var teacherHelpWindow: TeacherPromptPopupWindow? = null
    private var teacherHelpFromClickWindow: TeacherPromptPopupWindow? = null
    private var answerCompleteWindow: TeacherPromptPopupWindow? = null
    private var realtimeVoiceWindow: VoiceCallPromptPopupWindow? = null
    private var haveARestWindow: HaveARestPopupWindow? = null

    private var classOverDialog: Dialog? = null
    private var authorizationDialog: Dialog? = null
    private var exitClassroomDialog: Dialog? = null
    private var firstAuthorizationDialog: Dialog? = null
    private var disagreeAuthorizationDialog: Dialog? = null
    private var debugLogDialog: Dialog? = null

    /**
     * Used only when a realtime voice call is accepted; while it is null, those controller calls
     * are skipped and only the channel join and the event still happen.
     */
    private var imController: IMController? = null

    /**
     * Each constant shields exactly one field (or SimpleTipDialog) from dismissPopupsExcept, and
     * all 17 are checked there. POP_TYPE_ENTER_CLASS guards restTipsWindow, and
     * POP_TYPE_ANSWER_COMPLETE guards answerCompleteWindow, which holds the enter-class window.
     */
    enum class PopType {
        POP_TYPE_ENTER_CLASS,
        POP_TYPE_MAGIC_EMOJI,
        POP_TYPE_REALTIME_VOICE,
        POP_TYPE_VIDEO_PLAYCOMPLETE,
        POP_TYPE_COMMENT_SINGLETEXT,
        POP_TYPE_TEACHER_HELP,
        POP_TYPE_ANSWER_COMPLETE,
        POP_TYPE_TEACHER_HELP_FROM_CLICK,
        POP_TYPE_CLASSOVER_PRE_5MINUTE,
        POP_TYPE_SHOUQUAN_DIALOG,
        POP_TYPE_EXIT_CLASSROOM_DIALOG,
        POP_TYPE_PERMISSION_TIPS_DIALOG,
        POP_TYPE_FIRST_SHOUQUAN_DIALOG,
        POP_TYPE_DISAGREE_SHOUQUAN_DIALOG,
        POP_TYPE_DEBUG_LOG_DIALOG,
        POP_TYPE_CLASSOVER_DIALOG,
        POP_TYPE_HAVE_A_REST,
    }

    /**
     * 清除所有弹窗引用
     */
    fun reset() {
        // References are only dropped, nothing is dismissed. A window still on screen stays
        // visible, but neither the next show call nor dismissPopupsExcept can close it afterwards.
        restTipsWindow = null
        magicEmojiWindow = null
        realtimeVoiceWindow = null
        videoCompleteWindow = null
        commentTipsWindow = null
        teacherHelpWindow = null
        answerCompleteWindow = null
        teacherHelpFromClickWindow = null
        classOverTipsWindow = null
        authorizationDialog = null
        exitClassroomDialog = null
        SimpleTipDialog.reset()
        firstAuthorizationDialog = null
        disagreeAuthorizationDialog = null
        debugLogDialog = null
        classOverDialog = null
        // Re-arms showRestReminder for the next session.
        hasShownFlag = false
        haveARestWindow = null
        imController = null
    }

    /**
     * Closes the window the previous call left, because showTeacherHelpWindow stores its popup in
     * answerCompleteWindow. Nothing is shown while FullScreenViews.imageView is null.
     */
    fun showEnterClassWindow(context: Context, dialogId: String) {
        answerCompleteWindow?.dismiss()
        val displayView = FullScreenViews.imageView
        displayView?.post { showTeacherHelpWindow(context, dialogId) }
    }

    /**
     * 只展示一次
     */
    fun showRestReminder(context: Context) {
        // A second call is ignored even if the first reminder has already been dismissed.
        if (hasShownFlag) {
            return
        }

        // The flag is set before the post, so if FullScreenViews.imageView is null the reminder is
        // never shown and never retried until reset().
        hasShownFlag = true

        restTipsWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post { showRestReminderWindow(context) }
    }

    /**
     * 下课前5分钟提示
     */
    fun showClassOverTips(context: Context) {
        // Replaces any previous end-of-class tip; the new one is built later on the anchor view's
        // UI thread.
        classOverTipsWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post { showCommonTipsWindow(context) }
    }

    /**
     * 展示授权提示
     */
    fun showOpenDialog(context: Activity, open: () -> Unit = {}) {
        // Closes the previous dialog from this method. The new one is stored in
        // disagreeAuthorizationDialog at the end so that the next call or dismissPopupsExcept can
        // find it.
        disagreeAuthorizationDialog?.dismiss()
        InputViewHelper.hideDialog(context)

        val dialog = Dialog(context)
        dialog.setContentView(R.layout.im_dialog_common_authorization)

        dialog.findViewById<TextView>(R.id.hint_title_tv)
            .setText(context.getString(R.string.im_enable_camera))
        dialog.findViewById<TextView>(R.id.hint_desc_tv)
            .setText(context.getString(R.string.im_enable_camera_desc))
        // Turns the two-button layout into a single primary button: confirm_open is hidden (GONE
        // frees its space), and cancel_open is restyled with the join-class background and white
        // text.
        dialog.findViewById<TextView>(R.id.confirm_open)
            .setVisibility(android.view.View.GONE)
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setText(context.getString(R.string.im_open))
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setBackgroundResource(R.drawable.im_bg_button_for_join_class)
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setTextColor(Color.WHITE)

        // The caller's open() runs before the dialog closes, so it still sees the dialog on
        // screen.
        dialog.findViewById<View>(R.id.cancel_open).setClickListener {
            open()
            dialog.dismiss()
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        ViewUtils.showDialogImmersive(dialog, context)

        disagreeAuthorizationDialog = dialog
    }

    /**
     * 展示下课弹窗
     */
    fun showCancelOpenDialog(context: Activity, open: () -> Unit = {}) {
        // Plays the click sound before building the dialog, then closes any earlier class-over
        // dialog so two are never stacked by this method.
        classOverDialog?.dismiss()
        SoundEffects.playButtonClick()
        InputViewHelper.hideDialog(context)

        val dialog = Dialog(context)
        dialog.setContentView(R.layout.im_dialog_common_authorization)

        // 设置标题和消息
        dialog.findViewById<TextView>(R.id.hint_title_tv)
            .setText(context.getString(R.string.im_hint))
        // Only the title and cancel_open remain visible; both the description and confirm_open are
        // removed from the layout.
        dialog.findViewById<TextView>(R.id.hint_desc_tv).setVisibility(android.view.View.GONE)
        dialog.findViewById<TextView>(R.id.confirm_open).setVisibility(android.view.View.GONE)

        // 设置只有确认按钮
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setText(context.getString(R.string.im_cancel_open))
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setBackgroundResource(R.drawable.im_bg_button_for_join_class)
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setTextColor(Color.WHITE)

        dialog.findViewById<View>(R.id.cancel_open).setClickListener {
            open() // 使用 open 参数处理确认操作
            dialog.dismiss()
        }

        // Back and outside taps are both disabled, so the cancel_open button is the only way to
        // close this dialog, and it always runs open() first.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        ViewUtils.showDialogImmersive(dialog, context)

        classOverDialog = dialog
    }

    /**
     * 展示退出教室弹窗
     */
    fun showConfirmCancelDialog(context: Activity, closeTutuVoice: Boolean = false,
        open: () -> Unit = {}, cancel: () -> Unit = {}) {
        // Callbacks follow the view ids, not the labels: cancel_open (labelled with im_give_up)
        // runs cancel(), and confirm_open (labelled with im_cancel) runs open(). Closing by back
        // or an outside tap runs neither.
        exitClassroomDialog?.dismiss()

        InputViewHelper.hideDialog(context)

        val dialog = Dialog(context)

        dialog.setContentView(R.layout.im_dialog_common_authorization)
        dialog.findViewById<TextView>(R.id.hint_title_tv)
            .setText(context.getString(R.string.im_prepare_class))


        dialog.findViewById<TextView>(R.id.cancel_open)
            .setText(context.getString(R.string.im_give_up))
        dialog.findViewById<TextView>(R.id.confirm_open)
            .setText(context.getString(R.string.im_cancel))

        // INVISIBLE keeps the description's space in the layout while hiding it, so the dialog
        // keeps the same height whether or not the extra voice text appears.
        if (closeTutuVoice) {
            dialog.findViewById<TextView>(R.id.hint_desc_tv)
                .setVisibility(android.view.View.VISIBLE)
            dialog.findViewById<TextView>(R.id.hint_desc_tv)
                .setText(context.getString(R.string.im_give_up_and_close_tutu_voice))

        } else {
            dialog.findViewById<TextView>(R.id.hint_desc_tv)
                .setVisibility(android.view.View.INVISIBLE)
        }

        // 设置按钮点击事件
        dialog.findViewById<View>(R.id.cancel_open).setClickListener {
            cancel()
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.confirm_open).setClickListener {
            open()
            dialog.dismiss()
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        ViewUtils.showDialogImmersive(dialog, context)

        exitClassroomDialog = dialog
    }


    /**
     * Wired like showConfirmCancelDialog: cancel_open runs cancel() and confirm_open runs open(),
     * each before dismiss. The result is stored in firstAuthorizationDialog, which is also the
     * field POP_TYPE_FIRST_SHOUQUAN_DIALOG controls.
     */
    fun showExitConfirmDialog(
        context: Activity,
        open: () -> Unit = {},
        cancel: () -> Unit = {}
    ) {
        firstAuthorizationDialog?.dismiss()
        InputViewHelper.hideDialog(context)

        val dialog = Dialog(context)

        dialog.setContentView(R.layout.im_dialog_common_authorization)
        dialog.findViewById<TextView>(R.id.hint_title_tv)
            .setText(context.getString(R.string.im_exit_room))
        dialog.findViewById<TextView>(R.id.hint_desc_tv)
            .setText(context.getString(R.string.im_exit_room_tips))
        dialog.findViewById<TextView>(R.id.cancel_open)
            .setText(context.getString(R.string.im_exit_room_sure))
        dialog.findViewById<TextView>(R.id.confirm_open)
            .setText(context.getString(R.string.im_exit_room_cancel))

        // 设置按钮点击事件
        dialog.findViewById<View>(R.id.cancel_open).setClickListener {
            cancel()
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.confirm_open).setClickListener {
            open()
            dialog.dismiss()
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        ViewUtils.showDialogImmersive(dialog, context)

        firstAuthorizationDialog = dialog
    }

    fun showHaveARestWindow(context: Context, msg: String = "", ok: () -> Unit = {}) {
        // While the rest window is showing, later calls are dropped, so msg and ok from those
        // calls are lost rather than queued.
        if (haveARestWindow?.isShowing == true) {
            return
        }
        haveARestWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post {
            //加点击弹窗外不消失的遮罩层，拦截其他所有窗口的事件
            var mShadeLayout: View? = null
            // context must be an Activity; the cast throws otherwise, so the is-Activity checks
            // below always pass.
            InputViewHelper.hideDialog(context as Activity)
            val popupWindow = HaveARestPopupWindow(context, msg)
            if (context is Activity) {
                // A full-screen transparent view is added on top of the decor view, and its empty
                // click listener consumes every tap so the content underneath cannot be touched
                // while the popup is up.
                mShadeLayout = View(context)
                mShadeLayout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val rootView = context.window.decorView as ViewGroup
                rootView.addView(mShadeLayout)
                mShadeLayout.setOnClickListener {
                    // 拦截点击事件，不执行任何操作
                }
            }

            popupWindow.setOutsideTouchable(false)
            // On the popup's click the shade is removed first, then the popup closes, then ok()
            // runs. ok() is not run when the 3-second timer closes it instead.
            popupWindow
                .setOnClickListener { view ->
                    if (context is Activity) {
                        val rootView = context.window.decorView as ViewGroup
                        rootView.removeView(mShadeLayout)
                    }
                    popupWindow.dismiss()
                    ok()
                }
                .show(
                    FullScreenViews.imageView,
                    true, context.getString(R.string.im_ok_i_know), 0, 0
                )
            // Stored only after show(), so the isShowing check at the top sees this window from
            // now on.
            haveARestWindow = popupWindow

            // 3秒后移除遮罩层并关闭弹窗
            FullScreenViews.imageView?.postDelayed({
                // Runs whether or not the user already tapped. Removing a view that is no longer a
                // child of the decor view leaves the ViewGroup unchanged, so the second removal
                // has no effect.
                if (context is Activity) {
                    val rootView = context.window.decorView as ViewGroup
                    rootView.removeView(mShadeLayout)
                }
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }, 3000L)
        }
    }

    /**
     * 魔法表情提示
     */
    fun showMagicEmojiWindow(context: Context) {
        magicEmojiWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post { showMagicEmojiTipsInternal(context) }
    }

    /**
     * 展示带评价提示
     */
    fun showTipsWindow(
        context: Context, tips: String,
        delayMillis: Long = 3000L
    ) {
        // The old comment tip is closed even when the new text is empty and nothing new is shown.
        commentTipsWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        // Nothing is shown for empty or null tips or a missing anchor. delayMillis is how long the
        // tip stays, for example 1000 from the teacher-help flow or the default 3000.
        if (displayView != null && !TextUtils.isEmpty(tips)) {
            displayView.post { showTipsWindowDelayed(context, tips, delayMillis) }
        }
    }

    /**
     * 展示实时语音通话提示
     */
    fun showRealtimeVoiceWindow(context: Context, receiverId: Int): VoiceCallPromptPopupWindow? {
        // Returns null without touching the current call window when there is no voice access
        // token, and also when the anchor view is null.
        if (!VoiceManager.hasAccessToken) {
            return null
        }
        realtimeVoiceWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        if (displayView != null) {
            // Unlike the other popups, this one is built synchronously so it can be returned to
            // the caller; context must be an Activity.
            InputViewHelper.hideDialog(context as Activity)
            val popupWindow = VoiceCallPromptPopupWindow(context)
            popupWindow
                .setOnClickListener { view ->
                    val id = view.id
                    // Accepting always closes the popup first. Without RECORD_AUDIO, the call is
                    // refused as described below; with it, the call proceeds.
                    if (id == R.id.accept_button) {
                        popupWindow.dismiss()
                        // 检查录音权限
                        if (!PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                            // 拒绝
                            IMMessageSender.sendRealTimeCallRefuse()
                            // In this branch the refuse message is sent and the channel is
                            // not joined. The tip dialog's action only requests RECORD_AUDIO, and
                            // the request callback does nothing.
                            InputViewHelper.hideDialog(context as Activity)
                            SoundEffects.playButtonClick()

                            val title = context.getString(R.string.str_audio_permission)
                            val message = context.getString(R.string.str_permission_tips_audio)

                            // 显示权限提示弹窗
                            SimpleTipDialog.showTipDialog(
                                context as Activity,
                                title,
                                message
                            ) {
                                PermissionRequester.requestPermissions(
                                    context,
                                    arrayOf(Manifest.permission.RECORD_AUDIO)
                                ) { }
                            }
                        } else {
                            // 通过
                            imController?.stopAllAudioItemAnimator()
                            if (context is Activity) {
                                VoiceManager.joinChannel(context, receiverId)
                            }

                            imController?.showRealTimeContainer()

                            // Posts a playback-state change with false to EventBus subscribers
                            // right after the realtime container is shown.
                            EventBus.getDefault().post(NotifyPlayStateChanged(false))
                        }
                    } else if (id == R.id.refuse_button) {
                        popupWindow.dismiss()
                        IMMessageSender.sendRealTimeCallRefuse()
                    }
                }
                .show(
                    FullScreenViews.imageView,
                    true,
                    context.getString(R.string.im_teacher_start_sound_call_tips)
                )
            realtimeVoiceWindow = popupWindow
            return popupWindow
        }
        return null
    }

    fun showVideoCompleteWindow(context: Context, outsideTouchable: Boolean = true) {
        // Closes the window the previous call stored, because showVideoCompleteWindowInternal
        // keeps its popup in teacherHelpFromClickWindow.
        teacherHelpFromClickWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post { showVideoCompleteWindowInternal(context, outsideTouchable) }
    }

    fun showTeacherHelpTipsWindow(context: Context) {
        // Unlike most show methods, a visible help prompt is kept and the new request is dropped
        // instead of replacing it.
        if (teacherHelpWindow?.isShowing == true) {
            return
        }
        teacherHelpWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post { showTeacherHelpTipsWindowInternal(context) }
    }

    fun showAnswerCompleteWindow(context: Context, dialogId: String) {
        // Closes the previous answer-complete window, which showAnswerCompleteWindowInternal
        // stores in videoCompleteWindow.
        videoCompleteWindow?.dismiss()

        val displayView = FullScreenViews.imageView
        displayView?.post { showAnswerCompleteWindowInternal(context, dialogId) }
    }

    private fun showTeacherHelpWindow(context: Context, dialogId: String) {
        // Runs from the post queued in showEnterClassWindow; context must be an Activity.
        InputViewHelper.hideDialog(context as Activity)
        val popupWindow = TeacherPromptPopupWindow(context)

        val tvContent = popupWindow.contentView.findViewById<TextView>(R.id.hint_tv)
        // 设置文字居中显示
        tvContent.setGravity(Gravity.CENTER)

        // The last show argument is twice the anchor's height; for a 120 px tall view it is 240,
        // and 0 if the view is gone.
        popupWindow
            .setOnClickListener { view ->
                val id = view.id
                // The left button sends the default message plus a help system message, then
                // chains a waiting tip that stays 1000 ms. Because that tip goes through
                // showTipsWindow, it replaces any comment tip already shown.
                if (id == R.id.cancel_left_btn) {
                    IMMessageSender.sendDefaultMessage()
                    val str = context.getString(R.string.help_system_msg_content)
                    IMMessageSender.sendSystemMessage(str)
                    popupWindow.dismiss()

                    val waitingText = context.getString(R.string.str_teacher_help_tips_wait)
                    showTipsWindow(context, waitingText, 1000L)
                } else if (id == R.id.ok_right_btn) {
                    // 发送下一条消息
                    IMMessageSender.sendNextDialogue(dialogId)
                    popupWindow.dismiss()
                }
            }
            .show(
                FullScreenViews.imageView,
                true,
                context.getString(R.string.im_teacher_has_read),
                0,
                ((FullScreenViews.imageView?.height ?: 0) * 2.0f).toInt()
            )
        // Kept in answerCompleteWindow, which is why showEnterClassWindow dismisses that field.
        answerCompleteWindow = popupWindow
    }

    private fun showCommonTipsWindow(context: Context) {
        // context must be an Activity for the cast.
        InputViewHelper.hideDialog(context as Activity)
        val tipsWindow = CommonTipsPromptPopupWindow(context)

        val tvContent = tipsWindow.contentView.findViewById<TextView>(R.id.hint_tv)
        tvContent.setGravity(Gravity.CENTER)
        // The cast requires the tip text's parent to be a RelativeLayout; CENTER_IN_PARENT
        // together with CENTER gravity centres the text both as a view and within itself.
        val params = tvContent.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT) // 居中显示

        tipsWindow.show(
            FullScreenViews.imageView,
            false, context.getString(R.string.im_arrived_at_the_end_of_class), 0, 0
        )

        // 3秒后自动关闭
        FullScreenViews.imageView?.postDelayed({ tipsWindow.dismiss() }, 3000L)

        // The 3-second timer captured this window, so a newer tip stored here later is not closed
        // by the old timer.
        classOverTipsWindow = tipsWindow
    }

    /**
     * 展示带评价提示
     */
    private fun showTipsWindowDelayed(
        context: Context, content: String,
        dismissDelayTime: Long
    ) {
        // Same layout and centring as showCommonTipsWindow, but with caller text and a
        // caller-chosen lifetime.
        InputViewHelper.hideDialog(context as Activity)
        val tipsWindow = CommonTipsPromptPopupWindow(context)

        val tvContent = tipsWindow.contentView.findViewById<TextView>(R.id.hint_tv)
        tvContent.setGravity(Gravity.CENTER)
        val params = tvContent.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT) // 居中显示

        // The timer below dismisses the window it captured, so when tips follow each other quickly
        // each one closes on its own schedule.
        tipsWindow.show(FullScreenViews.imageView, false, content, 0, 0)

        // 延时后自动关闭
        FullScreenViews.imageView?.postDelayed({ tipsWindow.dismiss() }, dismissDelayTime)

        commentTipsWindow = tipsWindow
    }

    /** However the popup closes, its content leaves the window, and the shade goes with it. */
    private fun removeShadeWhenClosed(popupWindow: TeacherPromptPopupWindow, context: Context, shadeLayout: View?) {
        // The detach callback fires whenever the popup's content leaves its window, so the shade
        // is removed on every close path, including dismissPopupsExcept. context must be an
        // Activity.
        popupWindow.contentView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                ((context as Activity).getWindow().getDecorView() as ViewGroup).removeView(shadeLayout)
            }
        })
    }

    private fun showVideoCompleteWindowInternal(context: Context, outsideTouchable: Boolean) {
        InputViewHelper.hideDialog(context as Activity)
        // Built after the post from showVideoCompleteWindow; context must be an Activity.
        val popupWindow = TeacherPromptPopupWindow(context)

        val tvContent = popupWindow.contentView.findViewById<TextView>(R.id.hint_tv)

        // 设置左右按钮文字
        popupWindow.contentView.findViewById<TextView>(R.id.cancel_left_btn)
            .setText(context.getResources().getString(R.string.im_continue_video))
        popupWindow.contentView.findViewById<TextView>(R.id.ok_right_btn)
            .setText(context.getResources().getString(R.string.im_teacher_help))

        // 设置文字居中显示
        tvContent.setGravity(Gravity.CENTER)

        // 添加遮罩层
        var shadeLayout: View? = null
        // The blocking shade is added only when outside taps may not close the popup. With
        // outsideTouchable true, shadeLayout stays null.
        if (!outsideTouchable && context is Activity) {
            shadeLayout = View(context)
            shadeLayout.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val rootView = context.getWindow().getDecorView() as ViewGroup
            rootView.addView(shadeLayout)
            // 拦截屏幕点击事件，但不执行任何操作
            shadeLayout.setOnClickListener { v: View? -> }
        }

        // 根据outsideTouchable参数决定是否可点击外部关闭
        popupWindow.setOutsideTouchable(outsideTouchable)
        // Registered before show(), so the shade is also removed if the popup is closed from
        // outside this method.
        removeShadeWhenClosed(popupWindow, context, shadeLayout)

        popupWindow
            .setOnClickListener { view ->
                if (!outsideTouchable && context is Activity) {
                    // Removes the shade before handling any button, so taps reach the screen again
                    // even if a following step fails.
                    val rootView = context.getWindow().getDecorView() as ViewGroup
                    rootView.removeView(shadeLayout)
                }

                val id = view.id
                if (id == R.id.cancel_left_btn) {
                    popupWindow.dismiss()
                } else if (id == R.id.ok_right_btn) {
                    // Order: help request, close, system message, then a 3000 ms tip. The tip
                    // replaces any comment tip already on screen.
                    IMMessageSender.sendTeacherHelpRequest()
                    popupWindow.dismiss()
                    val str = context.getString(R.string.str_im_system_teacher_help)
                    IMMessageSender.sendSystemMessage(str)
                    showTipsWindow(context, context.getString(R.string.str_teacher_help_tips))
                }
            }
            .show(
                FullScreenViews.imageView,
                true, context.getString(R.string.im_would_you_like_to_finish_or_continue_recording), 0, 0
            )
        teacherHelpFromClickWindow = popupWindow
    }

    private fun showTeacherHelpTipsWindowInternal(context: Context) {
        InputViewHelper.hideDialog(context as Activity)
        val popupWindow = TeacherPromptPopupWindow(context)

        val tvContent = popupWindow.contentView.findViewById<TextView>(R.id.hint_tv)

        // 设置左右按钮文字
        popupWindow.contentView.findViewById<TextView>(R.id.cancel_left_btn)
            .setText(context.getResources().getString(R.string.im_continue_video))
        popupWindow.contentView.findViewById<TextView>(R.id.ok_right_btn)
            .setText(context.getResources().getString(R.string.im_teacher_has_solved))

        // 设置文字居中显示
        tvContent.setGravity(Gravity.CENTER)

        // 添加遮罩层，拦截点击事件
        var shadeLayout: View? = null
        // This prompt always blocks the screen, whatever the caller passes.
        if (context is Activity) {
            shadeLayout = View(context)
            shadeLayout.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val rootView = context.getWindow().getDecorView() as ViewGroup
            rootView.addView(shadeLayout)

            // 拦截屏幕点击事件，但不执行任何操作
            shadeLayout.setOnClickListener { v: View? -> }
        }

        // 设置弹窗不可点外部关闭
        popupWindow.setOutsideTouchable(false)
        // Covers closes that do not go through the buttons, such as dismissPopupsExcept or a
        // replacement call.
        removeShadeWhenClosed(popupWindow, context, shadeLayout)

        popupWindow
            .setOnClickListener { view ->
                if (context is Activity) {
                    val rootView = context.getWindow().getDecorView() as ViewGroup
                    rootView.removeView(shadeLayout)
                }

                val id = view.id
                if (id == R.id.cancel_left_btn) {
                    // Both buttons report to IMMessageSender.sendInteractHelp: false for the left
                    // button, true for the right, which also shows a 3000 ms tip.
                    IMMessageSender.sendInteractHelp(false)
                    popupWindow.dismiss()
                } else if (id == R.id.ok_right_btn) {
                    IMMessageSender.sendInteractHelp(true)
                    popupWindow.dismiss()
                    val dismissTip = context.getString(R.string.str_teacher_help_tips)
                    showTipsWindow(context, dismissTip)
                }
            }
            .show(
                FullScreenViews.imageView,
                true, context.getString(R.string.im_ok_i_know), 0, 0
            )
        teacherHelpWindow = popupWindow
    }

    private fun showAnswerCompleteWindowInternal(context: Context, dialogId: String) {
        InputViewHelper.hideDialog(context as Activity)
        // Built after the post from showAnswerCompleteWindow; context must be an Activity.
        val popupWindow = TeacherPromptPopupWindow(context)

        val tvContent = popupWindow.contentView.findViewById<TextView>(R.id.hint_tv)
        // 设置文字居中显示
        tvContent.setGravity(Gravity.CENTER)

        popupWindow
            .setOnClickListener { view ->
                val id = view.id
                if (id == R.id.cancel_left_btn) {
                    // Left ends the video, sends a help system message and closes. Right asks for
                    // the next dialogue with the given dialogId.
                    IMMessageSender.sendFinishVideo()
                    val str = context.getString(R.string.help_system_msg_content)
                    IMMessageSender.sendSystemMessage(str)
                    popupWindow.dismiss()
                } else if (id == R.id.ok_right_btn) {
                    // 发送下一条消息
                    IMMessageSender.sendNextDialogue(dialogId)
                    popupWindow.dismiss()
                }
            }
            .show(
                FullScreenViews.imageView,
                true, context.getString(R.string.im_end_or_continue), 0, 0
            )
        videoCompleteWindow = popupWindow
    }

    /**
     * 显示魔法表情提示弹窗
     */
    private fun showMagicEmojiTipsInternal(context: Context) {
        // context must be an Activity; the tip text's parent must be a RelativeLayout for the cast
        // below.
        InputViewHelper.hideDialog(context as Activity)
        val tipsWindow = TeacherPromptPopupWindow(context)

        val tvContent = tipsWindow.contentView
            .findViewById<TextView>(R.id.hint_tv)
        val params =
            tvContent.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT) // 居中显示

        // The fourth show argument is half the anchor width; for a 1080 px wide view it is 540,
        // and 0 when the view is null.
        tipsWindow.show(
            FullScreenViews.imageView,
            false, context.getString(R.string.im_magic_emotion_tips),
            (FullScreenViews.imageView?.getWidth() ?: 0) / 2,
            0
        )

        // 3秒后自动关闭
        FullScreenViews.imageView?.postDelayed({ dismissMagicEmojiWindow(tipsWindow) }, 3000L)

        // The timer closes the window it captured, not this field, so a newer magic-emoji tip is
        // not cut short by an older timer.
        magicEmojiWindow = tipsWindow
    }

    private fun showRestReminderWindow(context: Context) {
        InputViewHelper.hideDialog(context as Activity)
        val tipsWindow = TeacherPromptPopupWindow(context)
        val tvContent = tipsWindow.contentView
            .findViewById<TextView>(R.id.hint_tv)
        val params =
            tvContent.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT) // 居中显示
        // The fourth argument is a fifth of the anchor width truncated to Int; for 1080 px, 0.2 ×
        // 1080 = 216.
        tipsWindow.show(
            FullScreenViews.imageView, false,
            context.getString(R.string.im_rest_reminder),
            (0.2 * (FullScreenViews.imageView?.getWidth() ?: 0)).toInt(), 0
        )
        SoundEffects.playDialog()
        // Unlike the magic-emoji timer, this one dismisses whatever restTipsWindow holds when it
        // fires, and does nothing after reset() has cleared it.
        FullScreenViews.imageView?.postDelayed({ dismissRestTipsWindow() }, 3000L)
        restTipsWindow = tipsWindow
    }

    private fun dismissRestTipsWindow() {
        restTipsWindow?.dismiss()
    }

    private fun dismissMagicEmojiWindow(tipsWindow: TeacherPromptPopupWindow) {
        tipsWindow.dismiss()
    }

    /**
     * 展示授权提示
     */
    fun showAuthorizationDialog(
        context: Activity, isFirstShow: Boolean, open: () -> Unit = {}, cancel: () -> Unit =
            {}
    ) {
        authorizationDialog?.dismiss()
        InputViewHelper.hideDialog(context)
        // When isFirstShow is false, the exit-room texts are shown with a single open-now button
        // and a visible close icon. When it is true, the permission texts are shown with two
        // buttons, and the later button only closes.
        if (!isFirstShow) {
            val dialog = Dialog(context)

            dialog.setContentView(R.layout.im_dialog_common_authorization)

            dialog.findViewById<TextView>(R.id.hint_title_tv)
                .setText(context.getString(R.string.im_exit_room))
            dialog.findViewById<TextView>(R.id.hint_desc_tv)
                .setText(context.getString(R.string.im_exit_room_tips))
            dialog.findViewById<TextView>(R.id.confirm_open).setVisibility(android.view.View.GONE)
            dialog.findViewById<TextView>(R.id.cancel_open)
                .setText(context.getString(R.string.im_open_now))
            dialog.findViewById<TextView>(R.id.cancel_open)
                .setBackgroundResource(R.drawable.im_bg_button_for_join_class)
            dialog.findViewById<TextView>(R.id.cancel_open).setTextColor(Color.WHITE)
            dialog.findViewById<ImageView>(R.id.iv_close).setVisibility(android.view.View.VISIBLE)

            // The close icon and any back or outside tap close the dialog without running open().
            dialog.findViewById<View>(R.id.iv_close).setClickListener {
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.cancel_open).setClickListener {
                open()
                dialog.dismiss()
            }

            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            ViewUtils.showDialogImmersive(dialog, context)

            authorizationDialog = dialog
        } else {
            // Second branch: cancel_open runs open() before closing, and confirm_open just closes.
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.im_dialog_common_authorization)


            dialog.findViewById<TextView>(R.id.hint_title_tv)
                .setText(context.getString(R.string.im_teacher_conversation_permission_title))
            dialog.findViewById<TextView>(R.id.hint_desc_tv).text =
                    context.getString(R.string.im_teacher_conversation_permission_desc)

            dialog.findViewById<TextView>(R.id.cancel_open)
                .setText(context.getString(R.string.im_permission_immeadiately))
            dialog.findViewById<TextView>(R.id.confirm_open)
                .setText(context.getString(R.string.im_wait_later))

            dialog.findViewById<View>(R.id.cancel_open).setClickListener {
                open()
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.confirm_open).setClickListener {
                dialog.dismiss()
            }

            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            ViewUtils.showDialogImmersive(dialog, context)

            authorizationDialog = dialog
        }
    }

    /**
     * This dialog is not stored in any field, so neither dismissPopupsExcept nor reset can reach
     * it.
     */
    fun showPermissionDialog(context: Activity, open: () -> Unit) {
        InputViewHelper.hideDialog(context)

        // 创建Dialog
        val dialog = Dialog(context, R.style.NoTitleFullScreenDialog)
        // Dims the Activity window to half opacity for as long as this dialog exists.
        dialog.setContentView(R.layout.im_dialog_common_authorization)

        // 设置点击事件
        val cancelButton = dialog.findViewById<View>(R.id.cancel_open)
        // Alpha is restored before dismissing in both button handlers. Any other way of closing
        // restores it through the dismiss listener.
        cancelButton.setClickListener {
            // 恢复背景透明度
            applyWindowAlpha(context, 1f)
            dialog.dismiss()
        }

        val openButton = dialog.findViewById<View>(R.id.confirm_open)
        openButton.setClickListener {
            // 恢复背景透明度
            applyWindowAlpha(context, 1f)
            open()
            dialog.dismiss()
        }

        // 使背景变暗
        applyWindowAlpha(context, 0.5f)
        // Set after dimming, so any close path (back, outside tap, or another dismiss) brings the
        // Activity window back to full opacity. Restoring it twice leaves the same value.
        dialog.setOnDismissListener { applyWindowAlpha(context, 1f) }

        ViewUtils.showDialogImmersive(dialog, context)
    }

    /**
     * 设置控制器
     */
    fun setImController(imController: IMController) {
        // Needed before a voice call is accepted; otherwise the controller steps in
        // showRealtimeVoiceWindow are skipped.
        this.imController = imController
    }

    /**
     * Reads the Activity window's attributes, changes alpha and writes them back with
     * setAttributes, because a change to the returned params alone is not applied. Valid values
     * run from 0 (fully transparent) to 1 (opaque).
     */
    private fun applyWindowAlpha(activity: Activity, alpha: Float) {
        val window = activity.getWindow()
        val layoutParams = window.getAttributes()
        layoutParams.alpha = alpha
        activity.getWindow().setAttributes(layoutParams)
    }

    /**
     * 关闭除ignores之外的所有弹窗
     */
    fun dismissPopupsExcept(vararg ignores: PopType?) {
        // Calling with no arguments closes every tracked window. Null entries or duplicates in
        // ignores change nothing, and each check only dismisses what its field currently holds.
        if (!ignores.contains(PopType.POP_TYPE_ENTER_CLASS)) restTipsWindow?.dismiss()
        if (!ignores.contains(PopType.POP_TYPE_MAGIC_EMOJI)) magicEmojiWindow?.dismiss()
        if (!ignores.contains(PopType.POP_TYPE_REALTIME_VOICE)) realtimeVoiceWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_VIDEO_PLAYCOMPLETE)
        ) videoCompleteWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_COMMENT_SINGLETEXT)
        ) commentTipsWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_TEACHER_HELP)
        ) teacherHelpWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_ANSWER_COMPLETE)
        ) answerCompleteWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_TEACHER_HELP_FROM_CLICK)
        ) teacherHelpFromClickWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_CLASSOVER_PRE_5MINUTE)
        ) classOverTipsWindow?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_SHOUQUAN_DIALOG)
        ) authorizationDialog?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_EXIT_CLASSROOM_DIALOG)
        ) exitClassroomDialog?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_PERMISSION_TIPS_DIALOG)
        ) SimpleTipDialog.dismissDialog()
        if (!ignores
                .contains(PopType.POP_TYPE_FIRST_SHOUQUAN_DIALOG)
        ) firstAuthorizationDialog?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_DISAGREE_SHOUQUAN_DIALOG)
        ) disagreeAuthorizationDialog?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_DEBUG_LOG_DIALOG)
        ) debugLogDialog?.dismiss()
        if (!ignores
                .contains(PopType.POP_TYPE_CLASSOVER_DIALOG)
        ) classOverDialog?.dismiss()
        if (!ignores.contains(PopType.POP_TYPE_HAVE_A_REST)) haveARestWindow?.dismiss()
    }
}
