/*
 * Shows a classroom choice question carried by an IMDialogueQuestionMessage. `create` stores the
 * message in the arguments, and `loadData2` reads it back. It then fills two web views with the
 * question HTML and the analysis HTML and lists the choices in a two-column grid. Selection state
 * lives on the shared `choices` beans, which the fragment toggles and the adapter draws.
 * `onSubmit` flips `answered`, grades the selection, reports it and reveals the analysis.
 * Separately, the bottom panel animates between two heights that `adjustHeights` derives from the
 * root size.
 */
package com.melberix.octopus.module.classroom.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.IMPopwindowHelper
import com.melberix.im.IMMessageSender
import com.melberix.im.SoundEffects
import com.melberix.im.model.IMDialogueQuestionMessage
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.extensions.asString
import com.melberix.octopus.base.ui.extensions.configureWebView
import com.melberix.octopus.classroom.blackboard.BlackboardManager
import com.melberix.octopus.databinding.FragmentClassRoomQuestionBinding
import com.melberix.octopus.utils.ResourceUtils

class ClassRoomQuestionFragment : BaseFragment<FragmentClassRoomQuestionBinding>() {
    private var message: IMDialogueQuestionMessage? = null
    private var answerAdapter: AnswerListAdapter? = null
    /**
     * Both heights stay zero until `adjustHeights` runs after the first layout pass, so the panel
     * handlers rely on that posted call having happened.
     */
    private var expandedHeight = 0
    private var collapsedHeight = 0
    /**
     * Set and cleared by the animator listener in `animateHandle`, so a touch on the top web view
     * cannot start a second animation while one is running.
     */
    private var animating = false
    /**
     * This exact list instance is handed to AnswerListAdapter, so flipping `is_select` on a bean
     * here is what the adapter renders after a notify call.
     */
    private val choices: MutableList<IMDialogueQuestionMessage.QuestionModel.ChoicesBean> = ArrayList()
    /**
     * Once true, `onItemClick` no longer changes selections and the adapter switches to drawing
     * right and wrong markers.
     */
    private var answered = false

    override fun getLayoutId(): Int = R.layout.fragment_class_room_question

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // Posted so the root has a measured height; reading it directly in `onBindView` would
        // usually give zero.
        mBinding().root.post { adjustHeights() }
        mBinding().bottomPanel.setOnClickListener { view ->
            onHandleClick(view)
        }
        // The listener returns false, so the web view still gets the event and keeps scrolling,
        // while an expanded panel collapses.
        mBinding().containerTopWeb.setOnTouchListener { view, event ->
            onHandleTouch(view, event)
        }
        mBinding().btnSubmit.setOnClickListener { view ->
            onSubmit(view)
        }
    }

    override fun loadData() {
    }


    override fun loadData2() {
        // Reads the key written by `create`; without a message nothing below runs and the views
        // stay empty.
        message = arguments?.getParcelable("data")
        if (message == null) {
            return
        }
        val fView = mBinding().containerTopWeb
        fView.configureWebView()
        val dView = mBinding().containerAnswerWeb
        dView.configureWebView()
        // The HTML is Base64 encoded and loaded with the "base64" encoding so characters such as #
        // or % in the markup are not treated as URL syntax; a null field loads an empty page.
        var html = message?.value?.raw_html?.asString()
        var data = html?.toByteArray() ?: ByteArray(0)
        var res = Base64.encodeToString(data, Base64.NO_PADDING)
        fView.loadData(res, "text/html; charset=UTF-8", "base64")
        html = message?.value?.analysis?.asString()
        data = html?.toByteArray() ?: ByteArray(0)
        res = Base64.encodeToString(data, Base64.NO_PADDING)
        dView.loadData(res, "text/html; charset=UTF-8", "base64")
        // The adapter, the grid and the right-answer label are set up only when the message has
        // choices; otherwise the grid stays empty.
        if (message?.value?.choices != null) {
            choices.addAll(message?.value?.choices ?: ArrayList())
            answerAdapter = AnswerListAdapter(choices)
            answerAdapter?.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
            mBinding().rvAnswers.layoutManager = GridLayoutManager(currentActivity(), 2)
            mBinding().rvAnswers.adapter = answerAdapter

            // Letters of the correct choices are joined with no separator, so correct choices A
            // and C give "AC" after the label text.
            var rightStr = ""
            val right = message?.value?.choices?.iterator()
            while (right != null && right.hasNext()) {
                val bean = right.next()
                if (bean.isIs_correct) {
                    rightStr += bean.index_letter
                }
            }
            mBinding().tvRightAnswer.text = ResourceUtils.getString(R.string.str_class_room_right_answer) + rightStr
        }
        // Any type other than "MULTI_CHOICE", including null, is shown as single select.
        mBinding().tvQuestionType.text = getString(
            if (message?.value?.type == "MULTI_CHOICE") R.string.str_type_multy_select
            else R.string.str_type_single_select,
        )

        refreshSubmitState()

        // The tips overlay hides itself three seconds later; any exception from posting is
        // ignored.
        try {
            mBinding().containerTips.postDelayed(Runnable { hideTips() }, 3000)
        } catch (e: Throwable) {
        }
    }

    /**
     * The submit button is enabled only once enough choices are selected: multi choice needs at
     * least two, single choice at least one. Only the value computed for the last bean counts, and
     * an empty list leaves it disabled. For example, one selected bean in a multi choice question
     * keeps the button grey.
     */
    private fun refreshSubmitState() {
        if (message == null) return
        var selectCount = 0
        var enable = false
        val right = choices.iterator()
        while (right.hasNext()) {
            val bean = right.next()
            if (bean.isIs_select()) {
                selectCount++
            }
            enable = if (message?.value?.type == "MULTI_CHOICE") {
                selectCount > 1
            } else {
                selectCount > 0
            }
        }
        mBinding().btnSubmit.setEnabled(enable)
        mBinding().btnSubmit.setCardBackgroundColor(
            ResourceUtils.getColor(
                if (enable) R.color.FF4A7AFF else R.color.color_cbcbcb,
            ),
        )
    }

    /**
     * In single choice mode every bean is cleared first, so the toggle always ends with the tapped
     * choice selected; tapping it again does not deselect it. In multi choice mode only the tapped
     * bean flips. The click sound plays even after submission.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (!answered) {
            if (message?.value?.type != "MULTI_CHOICE") {
                for (i in choices.indices) {
                    if (choices[i].isIs_select()) {
                        choices[i].setIs_select(false)
                    }
                }
                choices[position].setIs_select(!choices[position].isIs_select())
                // The whole list is redrawn because any other row may have just lost its
                // selection.
                adapter?.notifyDataSetChanged()
            } else {
                choices[position].setIs_select(!choices[position].isIs_select())
                adapter?.notifyItemChanged(position)
            }
            refreshSubmitState()
        }
        SoundEffects.playButtonClick()
    }

    private fun hideTips() {
        mBinding().containerTips.visibility = View.GONE
        mBinding().tipsCover.visibility = View.GONE
    }

    private fun adjustHeights() {
        // For a 768 px root: expanded 402, collapsed 256, top web view 512. Integer division
        // truncates, so a 1000 px root gives 523, 333 and 666.
        expandedHeight = mBinding().root.height * 402 / 768
        collapsedHeight = mBinding().root.height / 3

        var params = mBinding().bottomPanel.layoutParams
        params.height = collapsedHeight
        mBinding().bottomPanel.layoutParams = params

        params = mBinding().containerTopWeb.layoutParams
        params.height = mBinding().root.height / 3 * 2
        mBinding().containerTopWeb.layoutParams = params
    }

    private fun onHandleClick(view: View) {
        SoundEffects.playButtonClick()
        // A click on the panel only expands it; collapsing happens through a touch on the top web
        // view.
        if (view.height < expandedHeight) {
            animateHandle()
        }
    }

    private fun onHandleTouch(view: View, event: MotionEvent): Boolean {
        // The panel counts as expanded within 10 px of `expandedHeight`, which tolerates small
        // differences between the integer heights and the measured height.
        if (!animating && mBinding().bottomPanel.height >= expandedHeight - 10) {
            animateHandle()
        }
        return false
    }

    private fun onSubmit(view: View) {
        // Set before the notify below so the adapter redraws every row in answered mode.
        answered = true
        view.visibility = View.GONE
        val right = mBinding().containerAnswer
        right.visibility = View.VISIBLE

        answerAdapter?.notifyDataSetChanged()

        if (message != null) {
            // The answer lists the selected letters, each followed by a comma (A and C give
            // "A,C,"). It is correct only when the selected set equals the correct set exactly:
            // one missed or one extra choice makes it false.
            var answer = ""
            var correct = true
            for (choice in choices) {
                answer += if (choice.isIs_select()) choice.index_letter + "," else ""
                if ((choice.isIs_correct && !choice.isIs_select) || (!choice.isIs_correct && choice.isIs_select)) {
                    correct = false
                }
            }
            IMMessageSender.sendAnswer(message?.value?.id ?: "", answer, correct)
            SoundEffects.playAnswerSound(correct)
            // Passes the message action, the origin delay and the message id. The trailing lambda
            // opens the enter-class window for the same id.
            BlackboardManager.handleAction(
                message?.action ?: "",
                message?.origin?.delay ?: 0,
                message?.id?.toString() ?: "",
                true
            ) {
                IMPopwindowHelper.showEnterClassWindow(
                    currentActivity()!!,
                    message?.id?.toString() ?: ""
                )
            }
        }

        // Fit the answer WebView to its content after a short delay
        mBinding().containerAnswerWeb.postDelayed({ adjustAnswerWebHeight() }, 100)

    }

    /**
     * WebView reports `contentHeight` in CSS pixels, so it is scaled by the screen density to get
     * device pixels. For example, 300 at density 2 plus 100 gives 700 px.
     */
    private fun adjustAnswerWebHeight() {
        val params = mBinding().containerAnswerWeb.layoutParams
        val contentHeight = (mBinding().containerAnswerWeb.contentHeight *
            mBinding().containerAnswerWeb.resources.displayMetrics.density).toInt()
        // Add some padding
        params.height = contentHeight + 100
        mBinding().containerAnswerWeb.layoutParams = params
    }

    private fun animateHandle() {
        val start: Int
        val end: Int

        // The direction follows the current height. `start` and `end` are captured so
        // `onAnimationEnd` can tell which way the panel moved.
        if (mBinding().bottomPanel.height >= expandedHeight - 10) {
            // Collapsing
            start = expandedHeight
            end = collapsedHeight
        } else {
            // Expanding
            start = collapsedHeight
            end = expandedHeight
        }
        val va = ValueAnimator.ofInt(start, end)
        va.addUpdateListener { animator: ValueAnimator ->
            applyAnimatedHeight(animator)
        }
        va.addListener(object : Animator.AnimatorListener {
            // `animating` is reset before the null check, so touches are accepted again even if
            // the method returns early.
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                if (mBinding().bottomPanel == null) {
                    return
                }
                // `start > end` means the panel just collapsed, so panel clicks are switched on
                // again for the next expand. After expanding they are switched off.
                if (start > end) {
                    // Collapsed
                    mBinding().bottomPanel.setEnableClick(true)
                } else {
                    // Expanded
                    mBinding().bottomPanel.setEnableClick(false)
                }
            }

            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        va.duration = 500
        va.start()
    }

    private fun applyAnimatedHeight(animator: ValueAnimator) {
        // Each frame writes the animated value into the existing params and requests layout. The
        // cast requires the panel to sit inside a ConstraintLayout.
        val params = mBinding().bottomPanel.layoutParams as ConstraintLayout.LayoutParams
        params.height = (animator.animatedValue as Int)
        mBinding().bottomPanel.requestLayout()
    }

    inner class AnswerListAdapter(data: MutableList<IMDialogueQuestionMessage.QuestionModel.ChoicesBean>) :
        BaseQuickAdapter<IMDialogueQuestionMessage.QuestionModel.ChoicesBean, BaseViewHolder>(
            R.layout.item_recyclerview_answer_list, data
        ) {
        /**
         * Rows are recycled, so every branch sets both the background and the icon visibility.
         * After submission, each correct choice is green whether picked or not, and a picked
         * choice also gets a wrong or correct icon.
         */
        override fun convert(helper: BaseViewHolder, item: IMDialogueQuestionMessage.QuestionModel.ChoicesBean) {
            helper.setText(R.id.tv_index, item.index_letter)
            helper.setText(R.id.tv_content, item.text)

            if (answered) {
                // Clear previous state
                helper.setVisible(R.id.iv_icon, false)

                // State logic
                // 1. Unselected (Incorrect) -> Background: normal, Icon: invisible
                // 2. Unselected (Correct) -> Background: right, Icon: invisible
                // 3. Selected (Incorrect) -> Background: wrong, Icon: icon_list_wrong
                // 4. Selected (Correct) -> Background: right, Icon: icon_list_correct

                if (item.isIs_correct) {
                    // Correct Answer
                    // Background: Green (item_answer_right)
                    helper.setBackgroundResource(R.id.container_content, R.drawable.shape_item_answer_right)
                } else {
                    // Wrong Answer
                    // Background: Default (item_answer_normal)
                    // Icon: Invisible (already set)
                    helper.setBackgroundResource(R.id.container_content, R.drawable.shape_item_answer_normal)
                }

                // Override for Selected Item (which might be Incorrect)
                if (item.isIs_select && !item.isIs_correct) {
                    // Wrong Answer & Selected
                    // Icon: Wrong
                    // Background: Red (item_answer_wrong)
                    helper.setVisible(R.id.iv_icon, true)
                    helper.setImageResource(R.id.iv_icon, R.mipmap.icon_list_wrong)
                    helper.setBackgroundResource(R.id.container_content, R.drawable.shape_item_answer_wrong)
                }

                if (item.isIs_select && item.isIs_correct) {
                    // Correct Answer & Selected
                    // Icon: Correct
                    // Background: Green (item_answer_right)
                    helper.setVisible(R.id.iv_icon, true)
                    helper.setImageResource(R.id.iv_icon, R.mipmap.icon_list_correct)
                    helper.setBackgroundResource(R.id.container_content, R.drawable.shape_item_answer_right)
                }

            } else {
                // Not answered yet
                helper.setVisible(R.id.iv_icon, false)

                if (item.isIs_select) {
                    // Selected
                    helper.setBackgroundResource(
                        R.id.container_content,
                        R.drawable.shape_item_answer_selected
                    )
                } else {
                    // Not Selected
                    helper.setBackgroundResource(R.id.container_content, R.drawable.shape_item_answer_normal)
                }
            }
        }
    }

    companion object FACTORY {
        /**
         * A null message is stored as is, and `loadData2` then returns early, leaving the fragment
         * blank.
         */
        fun create(message: IMDialogueQuestionMessage?): ClassRoomQuestionFragment {
            val fragment = ClassRoomQuestionFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", message)
            fragment.arguments = bundle
            return fragment
        }
    }
}
