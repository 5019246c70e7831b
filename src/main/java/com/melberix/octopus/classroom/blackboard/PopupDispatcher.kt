/*
 * Cycles through eighteen popups and dialogs in a fixed order, showing the next one on successive
 * calls. The counter lives in a singleton, so it is shared by every activity that calls it.
 */
package com.melberix.octopus.classroom.blackboard

import android.app.Activity
import app.dialog.SimpleTipDialog
import com.melberix.im.IMPopwindowHelper
import com.melberix.octopus.R
import com.melberix.octopus.utils.ResourceUtils

/**
 * 弹窗显示调度器，每次调用依次展示一种弹窗。
 */
object PopupDispatcher {

    private var callIndex = 0

    /**
     * 展示下一个弹窗，循环 18 种测试场景。
     */
    fun showPopup(activity: Activity) {
        // The remainder picks the popup: the 1st call shows case 0, the 18th shows case 17, and
        // the 19th wraps back to case 0. Once the counter passes Int.MAX_VALUE it turns negative,
        // and negative remainders match no case, so those calls show nothing.
        when (callIndex % 18) {
            0 -> IMPopwindowHelper.showHaveARestWindow(activity, activity.getString(R.string.str_time_to_rest))
            1 -> IMPopwindowHelper.showMagicEmojiWindow(activity)
            2 -> IMPopwindowHelper.showRealtimeVoiceWindow(activity, 1)
            3 -> IMPopwindowHelper.showAnswerCompleteWindow(activity, "")
            4 -> IMPopwindowHelper.showEnterClassWindow(activity, ResourceUtils.getString(R.string.str_teacher_help_tips))
            5 -> IMPopwindowHelper.showEnterClassWindow(activity, ResourceUtils.getString(R.string.str_teacher_help_tips_wait))
            6 -> IMPopwindowHelper.showClassOverTips(activity)
            7 -> IMPopwindowHelper.showTeacherHelpTipsWindow(activity)
            8 -> IMPopwindowHelper.showTipsWindow(activity, "测试")
            9 -> IMPopwindowHelper.showEnterClassWindow(activity, "")
            10 -> IMPopwindowHelper.showPermissionDialog(activity) {}
            11 -> IMPopwindowHelper.showConfirmCancelDialog(activity)
            12 -> IMPopwindowHelper.showCancelOpenDialog(activity)
            13 -> IMPopwindowHelper.showOpenDialog(activity)
            14 -> IMPopwindowHelper.showVideoCompleteWindow(activity, true)
            15 -> SimpleTipDialog.showTipDialog(activity, "测试", "测试1")
            16 -> IMPopwindowHelper.showExitConfirmDialog(activity)
            17 -> IMPopwindowHelper.showRestReminder(activity)
            else -> {
                // Default case, do nothing
            }
        }
        callIndex++
    }
}
