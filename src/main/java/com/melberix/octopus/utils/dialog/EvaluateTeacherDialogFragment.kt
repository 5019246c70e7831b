/*
 * A full-screen dialog fragment where a student picks a score from one to five with emoji check
 * boxes, picks feedback tags and types a comment, then posts them. The Builder fills an Args
 * holder with an id, a request helper and an API, and build() hands it to a new fragment.
 * onCreateView binds the views first, then setupContent loads the tag names and wires the text
 * counter. The star listeners set the score and switch the layout between the high-score form
 * (tags hidden) and the low-score form (tags shown). The submit click maps the selected tag
 * positions to ids, posts the feedback, then fades the dialog out and calls the SubmitListener.
 */
package com.melberix.octopus.utils.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import app.logging.LogManager
import app.overlay.SoftLightOverlay

import com.blankj.utilcode.util.KeyboardUtils
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.network.api.ClassApi
import com.melberix.octopus.model.request.PostFeedBackRequest
import com.melberix.octopus.model.resp.FeedBackTags
import com.melberix.octopus.module.home.ui.ImmersiveDialogFragment
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.ToastUtils
import com.melberix.octopus.utils.DensityUtils
import com.melberix.octopus.utils.flowlayout.FlowAdapter
import com.melberix.octopus.utils.flowlayout.FlowLayout
import com.melberix.octopus.utils.flowlayout.TagFlowLayout

class EvaluateTeacherDialogFragment : ImmersiveDialogFragment(), View.OnClickListener {
    companion object {
        fun createBuilder() = Builder()
    }

    /**
     * Stays 0 until a star box is checked, so a submit with no score is treated like a low score
     * and needs a tag.
     */
    private var score = 0
    private var feedbackLayout: View? = null
    private var feedbackBackground: View? = null
    private var etParent: ConstraintLayout? = null
    private var tagScroll: ScrollView? = null
    private var tagFlowLayout: TagFlowLayout? = null
    private var starsTips: TextView? = null
    private var feedbackInput: EditText? = null
    private var feedbackCounter: TextView? = null
    private var submitButton: TextView? = null
    private var star5Box: CheckBox? = null
    private var star4Box: CheckBox? = null
    private var star3Box: CheckBox? = null
    private var star2Box: CheckBox? = null
    private var star1Box: CheckBox? = null
    var submitListener: SubmitListener? = null
        private set
    /**
     * Server tags are appended in the same order as tagNames, so a name can be mapped back to its
     * id on submit.
     */
    private var tags: MutableList<FeedBackTags>? = mutableListOf<FeedBackTags>()
    /**
     * Index i holds the text of tag view i in the flow layout, which is why submit can look names
     * up by selected position.
     */
    private var tagNames: Array<String?>? = arrayOfNulls<String>(0)
    private var selectedTagIds = ArrayList<Int>()
    /**
     * Replaced by Builder.build() right after construction; helper and api stay null for a
     * fragment made any other way.
     */
    private var args = Args()

    /**
     * Resolves the drawable through the dialog's context, so if the dialog or its context is null
     * the view's background is set to null; a null view is ignored.
     */
    private fun setViewBackground(view: View?, resId: Int) {
        if (view != null) {
            val drawable = dialog?.context?.getDrawable(resId)
            view.background = drawable
        }
    }

    /**
     * Runs from onStart before super.onStart() shows the dialog, so the size and flags are in
     * place before display. The window fills the screen, ignores back and outside touches, uses no
     * window animation (fades come from the alpha animators on feedbackLayout), and pans rather
     * than resizes when the keyboard opens.
     */
    private fun applyWindowStyle() {
        if (dialog != null) {
            val window = dialog?.window!!
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.CENTER
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(layoutParams.gravity)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            window.setWindowAnimations(R.style.DialogNoAnimation)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateDismiss() {
        // Fades from 1 to 0 over 200 ms. The listener is added after start() but still receives
        // the end callback, because the animation runs on later frames; dismiss() is only called
        // once the fade ends.
        val animator = ObjectAnimator.ofFloat(feedbackLayout, "alpha", 1f, 0f)
        animator.duration = 200
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@EvaluateTeacherDialogFragment.dismiss()
            }
        })
    }

    private fun setupContent() {
        // Nine built-in names, used as the tag list only when the tag request fails.
        val arrayTagsDef = resources.run {
            arrayOf(
                getString(R.string.evaluate_tags_1),
                getString(R.string.evaluate_tags_2),
                getString(R.string.evaluate_tags_3),
                getString(R.string.evaluate_tags_4),
                getString(R.string.evaluate_tags_5),
                getString(R.string.evaluate_tags_6),
                getString(R.string.evaluate_tags_7),
                getString(R.string.evaluate_tags_8),
                getString(R.string.evaluate_tags_9)
            )
        }.asList()
        val helper = args.helper
        // With a null helper no request is made and the tag adapter is never set. On success,
        // tagNames is resized to the server list and filled with the names, while tags gets the
        // full objects in the same order.
        helper?.request(
            args.api?.getFeedbackTags(),
            success = {
                tagNames = arrayOfNulls(it.data.size)
                for (i in 0..it.data.size - 1) {
                    tagNames?.set(i, it.data[i].name)
                    tags?.add(it.data[i])
                }
            },
            fail = { message, _, code ->
                tagNames = arrayTagsDef.toTypedArray()
                LogManager.newEventBuilder().put("describe", message.toString())
                    .put("errCode", code.toString()).submit("getFeedBackTags_ERROR")
            },
            complete = { tagFlowLayout?.adapter = TagAdapter(tagNames) },
            useDialog = true,
            cancelable = false
        )
        feedbackInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Remaining characters, counted on the input without surrounding whitespace
                var start = 0
                // The two-pointer scan skips characters at or below a space from each end, the
                // same rule String.trim uses. Example: "  hi " has length 5; start moves to 2,
                // then end moves from 4 to 3, giving "hi". For empty or all-blank input the range
                // is empty.
                var end = s.toString().length - 1
                var isFindStart = false
                while (start <= end) {
                    val char = if (isFindStart) s.toString()[end] else s.toString()[start]
                    if (!isFindStart) {
                        if (char <= ' ') {
                            ++start
                        } else {
                            isFindStart = true
                        }
                    } else {
                        if (char <= ' ') {
                            --end
                        } else {
                            break
                        }
                    }
                }
                // 500 minus the trimmed length, so "  hi " shows 498 and empty input shows 500;
                // this code sets no lower bound.
                val subLength = 500 - "${
                s.toString().subSequence(start, end + 1)
                }".length
                feedbackCounter?.text = subLength.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Any tag selection gives the submit button its active look, and clearing all tags gives
        // it the default look. This also overrides the look the star listeners set.
        tagFlowLayout?.setOnSelectedChangeListener { list ->
            if (list.size > 0) {
                setViewBackground(submitButton, R.drawable.summit_evaluate)
            } else {
                setViewBackground(submitButton, R.drawable.summit_evaluate_def)
            }
        }
    }

    /**
     * Must run before setupContent, which uses tagFlowLayout and feedbackInput through safe calls
     * and would silently do nothing if they were still null.
     */
    private fun bindViews(view: View) {
        feedbackLayout = view.findViewById(R.id.feedback_layout)
        feedbackBackground = view.findViewById(R.id.feedback_background)
        etParent = view.findViewById(R.id.et_parent)
        tagScroll = view.findViewById(R.id.tag_parent)
        tagFlowLayout = view.findViewById(R.id.tag_feedback)
        starsTips = view.findViewById(R.id.tv_stars_tips)
        feedbackInput = view.findViewById(R.id.et_feedback)
        feedbackCounter = view.findViewById(R.id.tv_feedback)
        submitButton = view.findViewById(R.id.summit_evaluate)
        submitButton?.setOnClickListener(this)
        feedbackBackground?.setOnClickListener(this)
        etParent?.setOnClickListener(this)
        star5Box = view.findViewById(R.id.cb_stars_5)
        star4Box = view.findViewById(R.id.cb_stars_4)
        star3Box = view.findViewById(R.id.cb_stars_3)
        star2Box = view.findViewById(R.id.cb_stars_2)
        star1Box = view.findViewById(R.id.cb_stars_1)
        // Scores 3 to 5 share one layout: the input area moves up and grows to 140, the tag scroll
        // is hidden and submit looks active, since no tag is needed. Setting the other boxes to
        // unchecked fires their listeners with isChecked false, which they ignore, so nothing
        // loops. Tapping an already checked box unchecks it and leaves score unchanged.
        star5Box?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                DensityUtils.setMargins(etParent, 70, 20, 70, 0, dialog?.context)
                DensityUtils.setSize(etParent, 337, 140, dialog?.context)
                setViewBackground(submitButton, R.drawable.summit_evaluate)
                tagFlowLayout?.adapter?.notifyDataChanged()
                tagScroll?.visibility = View.GONE
                score = 5
                starsTips?.text = resources.getString(R.string.stars_tips5)
                setViewBackground(buttonView, R.drawable.img_emoji_verysatisfied)
                star4Box?.isChecked = false
                star3Box?.isChecked = false
                star2Box?.isChecked = false
                star1Box?.isChecked = false
                setViewBackground(star4Box, R.drawable.img_emoji_notsatisfie0)
                setViewBackground(star3Box, R.drawable.img_emoji_notsatisfie0)
                setViewBackground(star2Box, R.drawable.img_emoji_notsatisfie0)
                setViewBackground(star1Box, R.drawable.img_emoji_notsatisfie0)
            }
        }
        // Boxes above the chosen score get the notsatisfiedbackups_2 image and boxes below get
        // notsatisfie0. Each listener repeats this split around its own position.
        star4Box?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                DensityUtils.setMargins(etParent, 70, 20, 70, 0, dialog?.context)
                DensityUtils.setSize(etParent, 337, 140, dialog?.context)
                setViewBackground(submitButton, R.drawable.summit_evaluate)
                tagFlowLayout?.adapter?.notifyDataChanged()
                tagScroll?.visibility = View.GONE
                score = 4
                starsTips?.text = resources.getString(R.string.stars_tips4)
                setViewBackground(buttonView, R.drawable.img_emaji_satisfaction)
                setViewBackground(star5Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                star5Box?.isChecked = false
                star3Box?.isChecked = false
                star2Box?.isChecked = false
                star1Box?.isChecked = false
                setViewBackground(star3Box, R.drawable.img_emoji_notsatisfie0)
                setViewBackground(star2Box, R.drawable.img_emoji_notsatisfie0)
                setViewBackground(star1Box, R.drawable.img_emoji_notsatisfie0)
            }
        }
        star3Box?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                DensityUtils.setMargins(etParent, 70, 20, 70, 0, dialog?.context)
                DensityUtils.setSize(etParent, 337, 140, dialog?.context)
                setViewBackground(submitButton, R.drawable.summit_evaluate)
                tagFlowLayout?.adapter?.notifyDataChanged()
                tagScroll?.visibility = View.GONE
                score = 3
                starsTips?.text = resources.getString(R.string.stars_tips3)
                setViewBackground(buttonView, R.drawable.img_emoji_general)
                setViewBackground(star5Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(star4Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                star5Box?.isChecked = false
                star4Box?.isChecked = false
                star2Box?.isChecked = false
                star1Box?.isChecked = false
                setViewBackground(star2Box, R.drawable.img_emoji_notsatisfie0)
                setViewBackground(star1Box, R.drawable.img_emoji_notsatisfie0)
            }
        }
        // Scores 1 and 2 share the other layout: the input area has a smaller top margin and
        // shrinks to 94, the tag scroll is shown and submit looks inactive, because onClick will
        // not submit a low score without a tag.
        star2Box?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                DensityUtils.setMargins(etParent, 70, 5, 70, 0, dialog?.context)
                DensityUtils.setSize(etParent, 337, 94, dialog?.context)
                setViewBackground(submitButton, R.drawable.summit_evaluate_def)
                tagFlowLayout?.adapter?.notifyDataChanged()
                tagScroll?.visibility = View.VISIBLE
                score = 2
                starsTips?.text = resources.getString(R.string.stars_tips2)
                setViewBackground(buttonView, R.drawable.img_emoji_notsatisfied)
                setViewBackground(star5Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(star4Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(star3Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                star5Box?.isChecked = false
                star4Box?.isChecked = false
                star3Box?.isChecked = false
                star1Box?.isChecked = false
                setViewBackground(star1Box, R.drawable.img_emoji_notsatisfie0)
            }
        }
        star1Box?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                DensityUtils.setMargins(etParent, 70, 5, 70, 0, dialog?.context)
                DensityUtils.setSize(etParent, 337, 94, dialog?.context)
                setViewBackground(submitButton, R.drawable.summit_evaluate_def)
                tagFlowLayout?.adapter?.notifyDataChanged()
                tagScroll?.visibility = View.VISIBLE
                score = 1
                star5Box?.isChecked = false
                star4Box?.isChecked = false
                star3Box?.isChecked = false
                star2Box?.isChecked = false
                starsTips?.text = resources.getString(R.string.stars_tips1)
                setViewBackground(star5Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(star4Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(star3Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(star2Box, R.drawable.img_emoji_notsatisfiedbackups_2)
                setViewBackground(buttonView, R.drawable.img_emoji_verydissatisfied)
            }
        }
    }

    /**
     * The property's setter is private, so this is the only way for outside code to set the
     * listener. It returns this so calls can be chained after build().
     */
    fun setSubmitListener(onClickListener: SubmitListener): EvaluateTeacherDialogFragment {
        this.submitListener = onClickListener
        return this
    }

    interface SubmitListener {
        fun onSubmitted()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Tapping the backdrop only hides the keyboard; the dialog cannot be closed this way.
            R.id.feedback_background -> {
                feedbackBackground?.let {
                    KeyboardUtils.hideSoftInput(it)
                }
            }
            R.id.summit_evaluate -> {
                // Scores below 3 (including 0, when no box is checked) need at least one selected
                // tag; otherwise the tap returns with no message and no request.
                if (score < 3 && tagFlowLayout?.selectedItems?.size == 0) {
                    return
                }
                // For each selected position, its name is compared against every server tag, and
                // the id of each tag with that name is added. A name shared by two tags adds both
                // ids.
                tagFlowLayout?.selectedItems!!.forEach { items ->
                    (tags ?: ArrayList()).forEach {
                        if (tagNames?.get(items)?.equals(it.name)!!) {
                            selectedTagIds.add(it.id)
                        }
                    }
                }
                SoundEffects.playButtonClick()
                val request = PostFeedBackRequest()
                request.score = score
                // The comment is trimmed before sending, matching the trimmed length the counter
                // shows.
                request.student_feedback = feedbackInput?.text.toString().trim()
                request.tag_ids = selectedTagIds.toIntArray()
                val helper = args.helper
                helper?.request(
                    args.api?.postFeedback(args.id ?: "", request),
                    success = {
                        ToastUtils.showToast(resources.getString(R.string.evaluate_success))
                    },
                    fail = { message, _, code ->
                        ToastUtils.showToast(resources.getString(R.string.evaluate_success))
                        LogManager.newEventBuilder().put("describe", message.toString())
                            .put("errCode", code.toString()).submit("postFeedBack_ERROR")
                    },
                    complete = {
                        animateDismiss()
                        submitListener?.onSubmitted()
                    },
                    useDialog = true,
                    cancelable = false
                )
            }
            // Tapping the area around the input opens the keyboard on the input itself.
            R.id.et_parent -> {
                feedbackInput?.let {
                    KeyboardUtils.showSoftInput(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, because DialogFragment builds its dialog afterwards
        // using this style and theme.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )

        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's own layout params are dropped; the window size
        // comes from applyWindowStyle. bindViews must run before setupContent.
        return inflater.inflate(R.layout.feedback_dialog_fragment, null).apply {
            bindViews(this)
            setupContent()
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    override fun onResume() {
        super.onResume()
        // Fades in from 0 to 1 over 200 ms on every resume, so the dialog also fades back in when
        // the screen returns from the background.
        val animator = ObjectAnimator.ofFloat(feedbackLayout, "alpha", 0f, 1f)
        animator.duration = 200
        animator.start()
        // While the overlay is active, the backdrop gets a color drawn over it as its foreground.
        if (SoftLightOverlay.isSoftLight()) {
            feedbackBackground?.foreground =
                ResourceUtils.getDrawable(R.color.color_DEAD27)
        }
    }

    override fun onStart() {
        // DialogFragment shows its dialog inside super.onStart(), so the window attributes are
        // applied before that call.
        applyWindowStyle()
        super.onStart()
    }

    /**
     * Adds the fragment in a transaction committed with state loss allowed, so showing after the
     * host has saved its state does not throw. This transaction is then not kept in that saved
     * state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private inner class TagAdapter(array: Array<out String?>?) : FlowAdapter<String>(array) {
        /**
         * Each tag is a TextView inflated from tag_text, with tagFlowLayout as the parent for
         * layout params only; it is not attached there, so the flow layout can add it itself.
         */
        override fun createView(parent: FlowLayout?, position: Int, s: String?): View {
            return (LayoutInflater.from(context).inflate(
                R.layout.tag_text,
                tagFlowLayout,
                false
            ) as TextView).apply {
                text = s
            }
        }
    }

    /**
     * Collects the dialog's id, helper and API in an Args object, then build() passes that object
     * to a new fragment. It is a field, not fragment arguments, so it is not kept in a Bundle.
     */
    class Builder {
        private var args: Args = Args()
        fun withId(id: String): Builder {
            args.id = id
            return this
        }

        fun build(): EvaluateTeacherDialogFragment {
            return EvaluateTeacherDialogFragment().also {
                it.args = args
            }
        }

        fun withHelperAndApi(helper: HttpRequestHelper?, api: ClassApi?): Builder {
            args.helper = helper
            args.api = api
            return this
        }
    }

    /**
     * id names the record the feedback is posted to, and helper runs both the tag fetch and the
     * post. api supplies the two calls, and a null helper means neither request is made.
     */
    private class Args {
        var id: String? = null
        var helper: HttpRequestHelper? = null
        var api: ClassApi? = null
    }
}
