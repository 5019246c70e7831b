/*
 * Renders one class-attendance card, in the LEFT or RIGHT variant, from a CardInfo whose
 * attendance state string picks one of several inner ButtonState objects. updateView themes the
 * card, fills the course labels, clears pending handler work, then builds and binds a state: a
 * title icon plus an action button in beginClassBtnPlaceholder. It then asks AttendancePresenter
 * to load more card data. The presenter answers through showCardInfo, which stores the trainer
 * treasure, fills up to three medal views, positions the medal row, runs the reward countdown and
 * finally asks currentState to refresh the treasure egg. Countdown states post to the fragment's
 * single main-thread handler, so clearing that handler stops every running countdown.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.storage.KeyValueStore
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseMVPFragment
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.FragmentClassAttendanceBinding
import com.melberix.octopus.model.resp.Attendance
import com.melberix.octopus.model.resp.CardInfo
import com.melberix.octopus.model.resp.CardInfoMore
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.TrainerTreasure
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.melberix.octopus.attendance.ui.AttendancePresenter
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.formatDateTime
import com.melberix.octopus.utils.DensityUtils
import com.melberix.octopus.utils.TimeSync
import com.melberix.octopus.utils.UserTypeHelper

class ClassAttendanceFragment : BaseMVPFragment<FragmentClassAttendanceBinding, AttendancePresenter>(),
    AttendancePresenter.AttendanceView {

    /**
     * Selects the card variant: theme colours, medal spacing and highlight, absent icons and
     * layouts, and which attendance states may show a button at all.
     */
    enum class Type {
        LEFT,
        RIGHT
    }

    /**
     * Source of the attendance that drives the state choice, the course labels and the presenter
     * request; when it or its attendance is null, the card is themed but nothing else is drawn.
     */
    private var cardInfo: CardInfo? = null
    /**
     * Filled only by showCardInfo, so it stays null, and hasTrainerTreasure stays false, until the
     * presenter answers.
     */
    private var trainerTreasure: TrainerTreasure? = null
    private var attendanceType: Type = Type.RIGHT
    /**
     * Main-looper handler that every countdown state posts to; it is cleared on each redraw and on
     * destroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 维护当前状态引用，用于数据更新后刷新宝箱等
    private var currentState: ButtonState? = null

    // -------------------------------------------------------------------------
    // 状态机核心定义
    // -------------------------------------------------------------------------

    abstract inner class ButtonState {
        abstract fun getIconRes(): Int

        /**
         * 绑定视图资源与行为
         */
        fun bind() {
            // Order matters: the icon is set first, then the onBindExtra hook runs (no state here
            // overrides it), and updateButtons rebuilds the placeholder from scratch.
            mBinding().attendanceTitle.setImageResource(getIconRes())
            onBindExtra()
            updateButtons()
        }

        protected open fun onBindExtra() {}

        protected open fun createButton(): View? = null

        private fun updateButtons() {
            mBinding().beginClassBtnPlaceholder.removeAllViews()
            // The placeholder is emptied before this check, so a card without attendance shows no
            // button at all.
            val attendance = cardInfo?.attendance ?: return

            // On the LEFT card only an absent class gets a button, and only for an AUDITION
            // student or in plus mode. Every other state leaves the placeholder empty, so
            // countdown states never start their timers on this side.
            when (attendanceType) {
                Type.LEFT -> {
                    // 左侧仅在旷课状态下显示按钮
                    if (attendance.state == ATTENDANCE_STATE_ABSENT_CLASS && getStudentType() == UserType.AUDITION) {
                        val view = createActionButton(attendance, this) ?: return
                        // For an audition student the absent button is resized to 31% of the card
                        // width; for example, a 1000 px root gives 310 px.
                        view.layoutParams?.width = (mBinding().root.width * 0.31f).toInt()
                    } else if (attendance.state == ATTENDANCE_STATE_ABSENT_CLASS && isPlusMode()) {
                        createActionButton(attendance, this)
                    }
                }

                Type.RIGHT -> {
                    val view = createActionButton(attendance, this) ?: return
                    // Only a non-null return gets the class_begin_btn_dis background.
                    // UpcomingState and HavingClassState add their button but return null, so
                    // their button keeps its layout's own background, while a PC-only button does
                    // receive it.
                    view.setBackgroundResource(R.drawable.class_begin_btn_dis)
                }
            }
        }

        /**
         * 辅助方法：创建主交互按钮 (Action Button)
         * outerState 为发起创建的状态，点击事件回调到它
         */
        private fun createActionButton(attendance: Attendance, outerState: ButtonState): View? {

            // 点击“仅支持PC”按钮时弹窗提示
            val clickAction: (View) -> Unit = {
                SoundEffects.playButtonClick()
                outerState.showPcOnlyDialog()
            }

            // 旷课状态或课程支持平板时，显示状态自身的按钮
            if (attendance.state == ATTENDANCE_STATE_ABSENT_CLASS || attendance.is_pad_supportable) {
                // An absent class, or a course with is_pad_supportable set, uses the state's own
                // createButton. FinishState has no override, so it then gets no button. Any other
                // class whose course is not pad-supportable gets the PC-only button instead.
                return outerState.createButton()
            } else {
                // 否则显示 "仅支持PC" 按钮
                return outerState.inflateButton(R.layout.layout_class_pc_only_btn).apply {
                    // Tapping plays the click sound and opens the PC-only dialog from the state
                    // that created the button.
                    setThrottledClickListener {
                        clickAction(this)
                    }
                }
            }
        }

        /**
         * Built with setCancelable(false), so back presses and outside taps do not close it. The
         * confirm button plays the click sound and dismisses it. It is shown on
         * childFragmentManager under the tag "pc_only_dialog".
         */
        private fun showPcOnlyDialog() {
            CommonDialogFragment.newBuilder()
                .setCancelable(false)
                .setContentLayoutId(R.layout.layout_pc_only)
                .setOnCreatedListener { view, dialog ->
                    view.findViewById<View>(R.id.confirmBtn).setThrottledClickListener {
                        SoundEffects.playButtonClick()
                        dialog.dismiss()
                    }
                }
                .build()
                .show(childFragmentManager, "pc_only_dialog")
        }

        // --- 通用工具 ---
        protected fun inflateButton(layoutId: Int): View =
            mBinding().beginClassBtnPlaceholder.let {
                // Inflating with attachToRoot false and then calling addView returns the button
                // itself, already a child of the placeholder, rather than the parent.
                layoutInflater.inflate(layoutId, it, false).also { v -> it.addView(v) }
            }

        /**
         * The egg is shown only when this returns true. The base value is false; it is kept by
         * CanceledState and AbsentState.
         */
        protected open fun isButtonDisabled(): Boolean = false

        /**
         * A missing treasure counts as id 0, so only a positive id counts as having a treasure.
         */
        protected fun hasTrainerTreasure(): Boolean = (trainerTreasure?.id ?: 0) > 0

        protected fun isPlusMode(): Boolean = UserTypeHelper.isServiceModelTwo()

        /**
         * Reads the stored USER_TYPE entry and falls back to an empty string when nothing is
         * stored.
         */
        protected fun getStudentType(): String =
            KeyValueStore.get<UserType>("USER_TYPE")?.student_type ?: ""

        /**
         * 更新宝箱显示 (供外部调用)
         */
        fun updateTreasureView() {
            // FinishState always shows the egg. The waiting, upcoming, in-class and attendance
            // states show it only when a treasure id is positive. CanceledState and AbsentState
            // always hide it. For a finished class without a treasure, setEggState receives false,
            // id 0 and a null jump URL.
            if (isButtonDisabled()) {
                mBinding().trainerEgg.visibility = View.VISIBLE
                val id = trainerTreasure?.id ?: 0
                val jumpUrl = trainerTreasure?.jump_url
                mBinding().trainerEgg.setEggState(hasTrainerTreasure(), id, jumpUrl, childFragmentManager)
            } else {
                mBinding().trainerEgg.visibility = View.GONE
            }
        }
    }

    // -------------------------------------------------------------------------
    // 具体状态实现 (Inner Classes)
    // -------------------------------------------------------------------------

    /**
     * 状态：即将上课 (倒计时)
     */
    private inner class WaitingCountdownState : ButtonState() {
        /**
         * Set only in createButton. When the PC-only button replaces this state's button, the
         * field stays null and the guard below keeps the countdown from running.
         */
        private var countdownText: TextView? = null
        /**
         * Each tick calls refreshCountdown again, which reposts this same runnable after 1000 ms
         * while time remains.
         */
        private val countdownRunnable = Runnable { refreshCountdown() }

        override fun getIconRes(): Int = R.drawable.class_waiting_img

        override fun createButton(): View? {
            val view = inflateButton(R.layout.layout_class_countdown_btn)
            countdownText = view.findViewById(R.id.countdown_text)
            startCountdown() // 启动倒计时
            return view
        }

        override fun isButtonDisabled(): Boolean = hasTrainerTreasure()

        private fun startCountdown() {
            // Removing the runnable first stops a second createButton call from starting a second
            // chain of ticks.
            handler.removeCallbacks(countdownRunnable)
            refreshCountdown()
        }

        private fun refreshCountdown() {
            if (countdownText == null) return

            val slot = cardInfo?.attendance?.time_slot ?: return
            // Seconds left until time_slot, measured against TimeSync's corrected clock in the
            // same seconds unit.
            val diff = slot - TimeSync.getCurrentCorrectedSeconds()
            AppLogger.logDebug(TAG, "repeatCountDown: $diff")

            val countDown = diff - 5 * 60 // 倒计时截止到上课前 5 分钟
            // Once the class is 5 minutes or less away, nothing is reposted and the label keeps
            // its last text. For example, diff 301 gives countDown 1 and one more tick; diff 300
            // stops.
            if (countDown > 0) {
                updateCountdownText(countDown)
                handler.postDelayed(countdownRunnable, 1000)
            }
        }

        private fun updateCountdownText(seconds: Long) {
            // Example: countDown 700 s gives 700 / 60 = 11, shown as 12, so the label rounds up.
            // The % 60 keeps only the minutes within the hour, so 3700 s gives 61 % 60 = 1, shown
            // as 2.
            val minutes = seconds / 60 % 60
            countdownText?.text = getString(R.string.home_enter_class_countdown, minutes + 1)
        }
    }

    /**
     * 状态：即将上课，显示时分 (HMS)
     */
    private inner class WaitingHmsState : ButtonState() {
        private var countdownText: TextView? = null
        private val countdownRunnable = Runnable { refreshCountdown() }

        override fun getIconRes(): Int = R.drawable.class_study_soon_img

        override fun createButton(): View? {
            val view = inflateButton(R.layout.layout_class_countdown_btn_community_plus)
            countdownText = view.findViewById(R.id.countdown_text)
            startCountdown() // 启动倒计时
            return view
        }

        override fun isButtonDisabled(): Boolean = hasTrainerTreasure()

        private fun startCountdown() {
            handler.removeCallbacks(countdownRunnable)
            refreshCountdown()
        }

        /**
         * Uses the same timing as WaitingCountdownState and stops 5 minutes before time_slot; only
         * the text format differs.
         */
        private fun refreshCountdown() {
            if (countdownText == null) return

            val slot = cardInfo?.attendance?.time_slot ?: return
            val diff = slot - TimeSync.getCurrentCorrectedSeconds()
            AppLogger.logDebug(TAG, "repeatCountDown: $diff")

            val countDown = diff - 5 * 60 // 倒计时截止到上课前 5 分钟
            if (countDown > 0) {
                updateCountdownText(countDown)
                handler.postDelayed(countdownRunnable, 1000)
            }
        }

        private fun updateCountdownText(seconds: Long) {
            // Examples: 200 s gives hour 0 and minute 3 + 1 = 4, which uses the minutes-only
            // string. 3599 s gives minute 59 + 1 = 60, which carries to hour 1, minute 0. 7300 s
            // gives hour 2 and minute 1 + 1 = 2, shown with the hours-and-minutes string.
            var hour = seconds / 3600
            var minute = seconds % 3600 / 60 + 1
            // 分钟向上取整后满 60 则进位到小时
            if (minute >= 60) {
                hour += 1
                minute = 0
            }
            countdownText?.text = if (hour > 0) {
                getString(R.string.home_enter_class_countdown_hms, hour, minute)
            } else {
                getString(R.string.home_enter_class_countdown, minute)
            }
        }
    }

    /**
     * 状态：即将上课
     */
    inner class UpcomingState : ButtonState() {
        override fun getIconRes(): Int = R.drawable.class_before_img

        /**
         * Plus mode swaps in the prepare layout. Tapping reports exposure 2 and opens
         * ClassRoomActivity with the button's context.
         */
        override fun createButton(): View? {
            inflateButton(
                if (isPlusMode())
                    R.layout.layout_class_enter_btn_community_plus_prepare
                else
                    R.layout.layout_class_enter_btn
            ).setThrottledClickListener {
                ReportHelper.reportExposure(2)
                ClassRoomActivity.start(it.context)
            }
            // Returns the base null even though a button was added, so updateButtons neither
            // resizes nor restyles it.
            return super.createButton()
        }

        override fun isButtonDisabled(): Boolean = hasTrainerTreasure()
    }

    /**
     * 状态：上课中
     */
    inner class HavingClassState : ButtonState() {
        override fun getIconRes(): Int = R.drawable.classing_img

        /**
         * Same click behaviour as UpcomingState, using the community-plus in-class layout in plus
         * mode, and it likewise returns null.
         */
        override fun createButton(): View? {
            inflateButton(
                if (isPlusMode())
                    R.layout.layout_class_enter_btn_community_plus
                else
                    R.layout.layout_class_enter_btn
            ).setThrottledClickListener {
                ReportHelper.reportExposure(2)
                ClassRoomActivity.start(it.context)
            }
            return super.createButton()
        }

        override fun isButtonDisabled(): Boolean = hasTrainerTreasure()
    }

    /**
     * 状态：考勤中 (DURING_IN_ATTENDANCE)
     */
    private inner class DuringAttendanceState : ButtonState() {
        /**
         * Plus mode shows the study-soon icon with the community-plus not-start button; otherwise
         * the cancel icon and the plain not-start button are used.
         */
        override fun getIconRes(): Int = if (isPlusMode()) {
            R.drawable.class_study_soon_img
        } else {
            R.drawable.class_cancel_img
        }

        override fun createButton(): View? = inflateButton(
            if (isPlusMode())
                R.layout.layout_class_not_start_btn_community_plus
            else
                R.layout.layout_class_not_start_btn
        )

        override fun isButtonDisabled(): Boolean {
            return hasTrainerTreasure()
        }
    }

    /**
     * 状态：已结束
     */
    private inner class FinishState : ButtonState() {
        override fun getIconRes(): Int = R.drawable.class_over_img

        /**
         * Always reports disabled, so every finished class shows the egg, whether or not a
         * treasure exists.
         */
        override fun isButtonDisabled(): Boolean = true
    }

    /**
     * 状态：已取消
     */
    private inner class CanceledState : ButtonState() {
        override fun getIconRes(): Int = R.drawable.cancel_img

        /**
         * Used both for canceled classes and for any unrecognised attendance state; its egg stays
         * hidden.
         */
        override fun createButton(): View? = inflateButton(R.layout.layout_class_canceled_btn)
    }

    /**
     * 状态：缺课
     */
    private inner class AbsentState : ButtonState() {
        /**
         * Both the icon and the layout depend on side. LEFT varies with plus mode, while RIGHT
         * always uses class_cut_img and layout_class_absent_btn.
         */
        override fun getIconRes(): Int = when (attendanceType) {
            Type.LEFT -> {
                if (isPlusMode()) R.drawable.class_missed_img else R.drawable.cut_class_blue_img
            }

            Type.RIGHT -> {
                R.drawable.class_cut_img
            }
        }

        override fun createButton(): View? = inflateButton(
            when (attendanceType) {
                Type.LEFT -> {
                    if (isPlusMode())
                        R.layout.layout_class_absent_left_btn_community_plus
                    else
                        R.layout.layout_class_absent_left_btn
                }

                Type.RIGHT -> R.layout.layout_class_absent_btn
            }
        )
    }


    // -------------------------------------------------------------------------
    // Lifecycle & Logic
    // -------------------------------------------------------------------------

    companion object {
        val TAG = ClassAttendanceFragment::class.java.simpleName
        private const val ATTENDANCE_STATE_WAITING_CLASS = "WAITING_CLASS"
        private const val ATTENDANCE_STATE_CANCELED = "CANCELED"
        private const val ATTENDANCE_STATE_ABSENT_CLASS = "ABSENT_CLASS"
        private const val ATTENDANCE_STATE_UPCOMING_CLASS = "UPCOMING_CLASS"
        private const val ATTENDANCE_STATE_HAVING_CLASS = "HAVING_CLASS"
        private const val ATTENDANCE_STATE_DURING_IN_ATTENDANCE = "DURING_IN_ATTENDANCE"
        private const val ATTENDANCE_STATE_FINISH_CLASS = "FINISH_CLASS"

        /**
         * Fields are assigned directly on the new instance. Nothing is drawn until loadData2 or
         * setAttendance calls updateView.
         */
        fun newInstance(type: Type, cardInfo: CardInfo?) =
            ClassAttendanceFragment().apply {
                this.attendanceType = type
                this.cardInfo = cardInfo
            }
    }

    /**
     * 状态工厂：根据判定条件创建对应的状态对象
     */
    private fun createState(attendance: Attendance): ButtonState {
        // WAITING_CLASS is split by service model: the hours-and-minutes state when
        // isServiceModelTwo is true, and the minutes-only state otherwise.
        if (attendance.state == ATTENDANCE_STATE_WAITING_CLASS) {
            return if (UserTypeHelper.isServiceModelTwo()) {
                WaitingHmsState()
            } else {
                WaitingCountdownState()
            }
        }
        // Every other known state maps one-to-one, and any unrecognised value falls back to
        // CanceledState.
        return when (attendance.state) {
            ATTENDANCE_STATE_CANCELED -> CanceledState()
            ATTENDANCE_STATE_ABSENT_CLASS -> AbsentState()
            ATTENDANCE_STATE_UPCOMING_CLASS -> UpcomingState()
            ATTENDANCE_STATE_HAVING_CLASS -> HavingClassState()
            ATTENDANCE_STATE_DURING_IN_ATTENDANCE -> DuringAttendanceState()
            ATTENDANCE_STATE_FINISH_CLASS -> FinishState()
            else -> CanceledState()
        }
    }

    /**
     * UI 更新入口
     */
    private fun updateView() {
        // The theme is applied before the attendance check, so even a card without attendance gets
        // its side's colours.
        setupTheme()
        val attendance = cardInfo?.attendance ?: return

        mBinding().course.setTrackName(attendance.track_name)
        mBinding().course.setCourseName(attendance.point_alias_name)
        mBinding().course.setExtraTips(formatDateTime(attendance.time_slot))

        // Clears every pending runnable on the shared handler, including the previous state's
        // countdown, before the new state can post its own.
        handler.removeCallbacksAndMessages(null)
        val state = createState(attendance)
        // 绑定状态
        state.bind()
        // 保存引用以便后续勋章数据刷新
        currentState = state

        // currentState is assigned before this request, so a showCardInfo answer to it, even a
        // synchronous one, refreshes the new state's treasure.
        presenter?.loadAttendance(attendance, attendanceType)
    }

    /**
     * LEFT uses the white card, the blue title and an 8 dp medal gap. RIGHT uses the orange card
     * and title with an 18 dp gap. The flag passed to setTrackBackground is true only on LEFT.
     */
    private fun setupTheme() {
        when (attendanceType) {
            Type.LEFT -> {
                mBinding().root.setBackgroundResource(R.drawable.white_card_track_img)
                mBinding().attendanceTitleBg.setBackgroundResource(R.drawable.title_blue_tall_img)
                mBinding().course.setTrackBackground(true)
                mBinding().medalFlow.setHorizontalGap(DensityUtils.dpToPx(mBinding().root.context, 8.0f).toInt())
            }
            Type.RIGHT -> {
                mBinding().root.setBackgroundResource(R.drawable.orange_card_track_img)
                mBinding().attendanceTitleBg.setBackgroundResource(R.drawable.title_orange_tall_img)
                mBinding().course.setTrackBackground(false)
                mBinding().medalFlow.setHorizontalGap(DensityUtils.dpToPx(mBinding().root.context, 18.0f).toInt())
            }
        }
    }

    /**
     * 设置视图左右两侧的外边距
     */
    private fun setHorizontalMargins(view: View, margin: Int) {
        // Sets both the absolute and the relative margins. A view whose params are not
        // MarginLayoutParams is left unchanged.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.leftMargin = margin
            params.marginStart = margin
            params.rightMargin = margin
            params.marginEnd = margin
        }
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_class_attendance

    override fun generatePresenter(): AttendancePresenter = AttendancePresenter()

    /**
     * Because of activity?., the runner is dropped without running when the fragment has no
     * activity.
     */
    override fun runOnUiThread(runner: Runnable) {
        activity?.runOnUiThread(runner)
    }

    /**
     * The cast throws if the fragment is detached or its activity is not a RootActivity.
     */
    override fun getActivityInstance(): RootActivity<*> = activity as RootActivity<*>

    /**
     * Does nothing; loadData2 below is the hook that draws the card.
     */
    override fun loadData() {
    }

    override fun loadData2() {
        updateView()
    }

    /**
     * 由 Activity/Parent 调用以更新数据并刷新 UI
     */
    fun setAttendance(type: Type, cardInfo: CardInfo?) {
        // Replaces both side and data, then redraws at once. That rebuilds the state, restarts any
        // countdown and sends another presenter request.
        this.attendanceType = type
        this.cardInfo = cardInfo
        updateView()
    }

    /**
     * 展示勋章卡片数据 (由 Presenter 回调)
     */
    override fun showCardInfo(cardInfoMore: CardInfoMore) {
        // Stored first, because updateTreasureView at the end reads it through hasTrainerTreasure.
        trainerTreasure = cardInfoMore.trainer_treasure
        // 1. 分配勋章视图给 Task
        val medalViews = listOf(mBinding().classTaskA, mBinding().classTaskB, mBinding().classTaskC).toMutableList()
        // Tasks take medal views in the order A, B, C. From the fourth task on, removeFirstOrNull
        // returns null and that task is skipped.
        cardInfoMore.tasks?.forEach { task ->
            val target = medalViews.removeFirstOrNull() ?: return@forEach
            target.isVisible = true
            target.setHighlighted(attendanceType == Type.LEFT)
            // 构造 Point
            val attendance = cardInfo?.attendance
            val point = Point().apply {
                // Without attendance, the Point gets id -1 and null names.
                id = attendance?.point_id ?: -1L
                name = attendance?.point_name
                alias_name = attendance?.point_alias_name
                ide_type = attendance?.ide_type
            }
            target.bindMedalTask(
                task,
                point,
                childFragmentManager,
                UserTypeHelper.isServiceModelTwo()
            )
        }
        // 2. 隐藏未使用的勋章位
        medalViews.forEach { it.isVisible = false }

        // 3. 动态调整布局间距
        val defMargin =
            if (attendanceType == Type.LEFT) {
                // The px value is truncated by toInt below. Both the reward-countdown label and a
                // partial medal row use it.
                DensityUtils.dpToPx(context, 18.5f)
            } else {
                DensityUtils.dpToPx(context, 33.5f)
            }
        val taskMargin = defMargin.toInt()

        // 设置倒计时标签位置
        setHorizontalMargins(mBinding().homeRewardRemainTime, taskMargin)

        // 根据勋章数量调整勋章栏位置
        mBinding().medalFlow.apply {
            // Reads the visibility just set above, so this is true exactly when at least three
            // tasks were given. A full row is centred with no margin; a shorter row is pinned to
            // the start with taskMargin.
            val isFullMedalCount = mBinding().classTaskA.isVisible && mBinding().classTaskB.isVisible &&
                    mBinding().classTaskC.isVisible
            if (isFullMedalCount) {
                setHorizontalBias(0.5f)
                setHorizontalMargins(this, 0)
            } else {
                setHorizontalBias(0.0f)
                setHorizontalMargins(this, taskMargin)
            }
        }

        // 4. 处理倒计时逻辑
        val longestRemainTime = cardInfoMore.tasks
            ?.maxOfOrNull { task ->
                task.reward_remain_time
            } ?: 0L

        // maxOfOrNull returns null for an empty list, so null and empty tasks both give 0 and hide
        // the label. For example, remain times of 30 and 120 start a 120 countdown, and the label
        // hides itself when it finishes.
        if (longestRemainTime > 0) {
            mBinding().homeRewardRemainTime.isVisible = true
            mBinding().homeRewardRemainTime.startCountdown(longestRemainTime)
            mBinding().homeRewardRemainTime.setOnFinished {
                mBinding().homeRewardRemainTime.isVisible = false
            }
        } else {
            mBinding().homeRewardRemainTime.isVisible = false
        }

        // 5. 刷新宝箱状态
        currentState?.updateTreasureView()

        // Visible only for a non-null empty list. Null tasks leave it hidden, though all three
        // medal views are hidden in both cases.
        mBinding().layoutEmptyStudyTask.isVisible = cardInfoMore.tasks?.isEmpty() == true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any countdown tick still posted on the main-thread handler once the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
