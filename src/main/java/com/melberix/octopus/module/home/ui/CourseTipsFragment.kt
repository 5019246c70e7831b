/*
 * Shows one of five tip pages, choosing a title image, an illustration and a message from the
 * TipsType kept in the fragment's arguments. newInstance stores the type, tipsType reads it back
 * on each access, and onBindView maps it to resources through a when that covers every enum value.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.databinding.FragmentCourseTipsBinding

class CourseTipsFragment : RootFragment<FragmentCourseTipsBinding>() {
    enum class TipsType {
        NO_ENOUGH_TICKET,
        NO_PLAN,
        COURSE_UNLOCK,
        COURSE_FINISHED,
        NO_COURSE_COMMUNITY_PLUS
    }

    /**
     * NO_PLAN is the type used when the fragment is created without newInstance. The type is kept
     * in the arguments, so a fragment that the system recreates keeps it.
     */
    val tipsType: TipsType
        get() = arguments?.getSerializable("tipsType") as? TipsType ?: TipsType.NO_PLAN

    companion object {
        fun newInstance(tipsType: TipsType) =
                CourseTipsFragment().apply {
                    // The "tipsType" key must match the one the tipsType getter reads, or every
                    // page falls back to NO_PLAN.
                    arguments = Bundle().apply { putSerializable("tipsType", tipsType) }
                }
    }

    override fun getLayoutId() = R.layout.fragment_course_tips

    override fun onBindView(view: View, bundle: Bundle?) {
        showContentView()
        mBinding().run {
            // Each branch sets the illustration and the message; all branches except the last also
            // set their own title image.
            when (tipsType) {
                TipsType.NO_ENOUGH_TICKET -> {
                    courseTipsTitle.setImageResource(R.drawable.not_enough_img)
                    catImage.setImageResource(R.drawable.no_ticket_painting_img)
                    titleImage.text = getString(R.string.course_tips_no_enough_ticket)
                }
                TipsType.NO_PLAN -> {
                    courseTipsTitle.setImageResource(R.drawable.no_plan_img)
                    catImage.setImageResource(R.drawable.no_plan_painting_img)
                    titleImage.text = getString(R.string.course_tips_no_plan)
                }
                TipsType.COURSE_UNLOCK -> {
                    courseTipsTitle.setImageResource(R.drawable.unlock_img)
                    catImage.setImageResource(R.drawable.lock_painting_img)
                    titleImage.text = getString(R.string.course_tips_course_unlock)
                }
                TipsType.COURSE_FINISHED -> {
                    courseTipsTitle.setImageResource(R.drawable.finish_img)
                    catImage.setImageResource(R.drawable.congratulation_painting_img)
                    titleImage.text = getString(R.string.course_tips_course_finished)
                }
                // This branch hides the title image instead of setting one, and it reuses the lock
                // illustration from COURSE_UNLOCK.
                TipsType.NO_COURSE_COMMUNITY_PLUS -> {
                    courseTipsTitle.visibility = View.GONE
                    catImage.setImageResource(R.drawable.lock_painting_img)
                    titleImage.text = getString(R.string.course_tips_no_course_community_plus)
                }
            }
        }
    }

    override fun loadData() {

    }
}
