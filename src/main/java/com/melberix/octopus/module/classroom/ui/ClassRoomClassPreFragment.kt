/*
 * Shows a class's title and description before the class starts, and on each TickManager tick
 * decides whether to show a countdown, show a not-started tip, or leave the classroom. loadData2
 * reads the start time from the arguments that newInstance builds and registers countdownListener.
 * Each tick computes the elapsed value against TimeSync and posts updateCountdown to the view. The
 * listener is removed either when a NotifyClearTimer event arrives, which also hides the countdown
 * views, or in onDestroy.
 */
package com.melberix.octopus.module.classroom.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.melberix.im.helper.TickManager
import com.melberix.im.helper.formatDuration
import com.melberix.im.listener.PeriodTimerListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentClassRoomPreBinding
import com.melberix.octopus.model.event.NotifyClearTimer
import com.melberix.octopus.utils.TimeSync
import org.greenrobot.eventbus.Subscribe

class ClassRoomClassPreFragment : BaseFragment<FragmentClassRoomPreBinding>() {

    companion object {

        /**
         * Packs the start time, title and description into the arguments; passing -1 as
         * classStartTime turns the countdown off in loadData2.
         */
        fun newInstance(classStartTime: Long, title: String, desc: String): ClassRoomClassPreFragment {
            return ClassRoomClassPreFragment().apply {
                arguments = Bundle().apply {
                    putLong("classStartTime", classStartTime)
                    putString("title", title)
                    putString("desc", desc)
                }
            }
        }
    }

    private var classStartTime: Long = 0
    private var title = ""
    private var desc = ""

    /**
     * 上课倒计时
     */
    private val countdownListener = object : PeriodTimerListener {

        override val period = 1L

        override fun timerChange() {
            if (isAdded) {
                // Elapsed value since classStartTime on the corrected clock; it is negative before
                // the start time and grows past zero after it.
                val timerText = TimeSync.getCurrentCorrectedSeconds() - classStartTime
                // View.post queues the view changes on the UI thread, so the tick callback never
                // touches views directly.
                mBinding().layoutRoot.post { updateCountdown(timerText) }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_class_room_pre

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    /**
     * Opts this fragment into event-bus delivery so that notifyClearTimer receives
     * NotifyClearTimer.
     */
    override fun isEventBusEnabled(): Boolean = true

    @Subscribe
    fun notifyClearTimer(event: NotifyClearTimer) {
        TickManager.removeListener(countdownListener)
        mBinding().ivCountdownBg.visibility = View.GONE
        mBinding().tvTip.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even if notifyClearTimer already removed the listener, so TickManager does not keep
        // calling into a destroyed fragment.
        TickManager.removeListener(countdownListener)
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountdown(timer: Long) { try {
        if (isAdded) {
            when {
                //显示倒计时
                timer < 60 * 5 -> {
                    // The remaining value is 300 minus the elapsed value; for example, a timer of
                    // 120 gives formatDuration(180).
                    val time = formatDuration(60 * 5 - timer)
                    mBinding().ivCountdownBg.visibility = View.VISIBLE
                    mBinding().tvTip.visibility = View.VISIBLE
                    mBinding().tvTip.setPadding(ConvertUtils.dp2px(20f), 0, 0, 0)
                    mBinding().tvTip.text = SpanUtils()
                        .append(getString(R.string.str_time_to_having_class)) // 原始文字
                        .append("  $time") // 追加的文字前加了空格
                        .setFontSize(28, true)
                        .setBold()
                        .create()
                }
                //不提示
                timer < 60 * 10 -> {
                    mBinding().ivCountdownBg.visibility = View.GONE
                    mBinding().tvTip.visibility = View.GONE
                }
                //不能进
                timer < 60 * 20 -> {
                    // Only tvTip is changed here; ivCountdownBg keeps whatever visibility the
                    // previous tick left.
                    mBinding().tvTip.visibility = View.VISIBLE
                    mBinding().tvTip.text =  getString(R.string.course_not_start_tip)
                    mBinding().tvTip.setPadding(ConvertUtils.dp2px(20f), 0, ConvertUtils.dp2px(20f), 0)
                }
                //超过20分钟，自动退出
                else -> {
                    showToast(getString(R.string.absent_class_btn_tips))
                    // The finish happens only when the hosting activity is a ClassRoomActivity;
                    // otherwise only the toast is shown.
                    if (currentActivity() is ClassRoomActivity) {
                        (currentActivity() as ClassRoomActivity).finish()
                    }
                }
            }
        }
    } catch (e: Throwable) {
    } }


    override fun loadData() {
    }

    override fun loadData2() {
        // Missing arguments fall back to 0 and empty strings, and ScrollingMovementMethod lets a
        // long description scroll inside tvDesc.
        classStartTime = arguments?.getLong("classStartTime", 0) ?: 0
        title = arguments?.getString("title", "") ?: ""
        desc = arguments?.getString("desc", "") ?: ""
        mBinding().tvTitle.text = title
        mBinding().tvDesc.text = desc
        mBinding().tvDesc.movementMethod = ScrollingMovementMethod.getInstance()
        // -1 means there is no start time: the countdown views are hidden and the listener is
        // never registered.
        if (classStartTime == -1L) {
            mBinding().ivCountdownBg.visibility = View.GONE
            mBinding().tvTip.visibility = View.GONE
        } else {
            TickManager.addListener(countdownListener)
        }
    }

}
