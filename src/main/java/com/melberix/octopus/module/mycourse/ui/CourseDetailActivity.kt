/*
 * Loads and shows the schedule details of one point record, chosen by the id passed to start.
 * initData reads that id and calls loadDetails. On success, bindDetails fills the views from the
 * PointDetails fields that are present and then reveals the content root, which
 * initDialogContentView left invisible. On every resume after the first, the details are reloaded
 * without a progress dialog and MedalDialogManager is asked to fetch and queue medal dialogs.
 */
package com.melberix.octopus.module.mycourse.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.databinding.ActivityCourseDetailBinding
import com.melberix.octopus.model.resp.PointDetails
import com.melberix.octopus.module.home.ui.KittenProductActivity
import com.melberix.octopus.module.home.ui.PythonProductActivity
import com.melberix.octopus.module.medal.ui.MedalDialogManager
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.utils.formatDateTime
import com.melberix.octopus.utils.DensityUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import java.util.Locale

class CourseDetailActivity : CommonDialogActivity<ActivityCourseDetailBinding>() {
    /**
     * Stays 0 when the extra is missing, and that 0 is then sent to getScheduleDetails as it is.
     */
    private var pointRecordId: Long = 0
    /**
     * Lets the first onResume pass, because initData has already started a load by then.
     */
    private var firstResume = true

    companion object {
        fun start(context: Context, pointRecordId: Long) {
            val bundle = Bundle().apply {
                // This key must match the one getLongExtra reads in initData.
                putLong("pointRecordId", pointRecordId)
            }
            ActivityNavigator.startActivity(context, CourseDetailActivity::class.java, bundle)
        }
    }

    override fun getTitleString(): String = getString(R.string.my_course)

    override fun initData() {
        intent?.let {
            pointRecordId = it.getLongExtra("pointRecordId", 0)
        }
        loadDetails()
    }

    /**
     * needProgressBar becomes useDialog, so the first load shows a progress dialog and reloads
     * from onResume don't. The root is made visible only on success.
     */
    private fun loadDetails(needProgressBar: Boolean = true) {
        httpHelper?.request(
            apiService?.getScheduleDetails(pointRecordId),
            success = {
                bindDetails(it.data)
                contentBinding().root.visibility = View.VISIBLE
            },
            useDialog = needProgressBar,
        )

    }

    override fun refreshPageData() = Unit

    override fun getDialogContentViewId(): Int = R.layout.activity_course_detail

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
        // Stays hidden until the first successful loadDetails, so the empty layout is never shown.
        contentBinding().root.visibility = View.INVISIBLE
    }

    /**
     * A null cover, attendance, point, description or state skips its block, so those views keep
     * whatever an earlier bind set. The treasure, task and work blocks set visibility on both
     * branches.
     */
    private fun bindDetails(details: PointDetails) {
        val binding = contentBinding()

        // Cover
        if (!TextUtils.isEmpty(details.cover_url)) {
            // The !! is backed by the isEmpty check, which is true for null.
            binding.h.with().setCorner(10F, ImageEngineCallback.CornerType.ALL)
                .loadUrlInConfig(details.cover_url!!)
        }

        // Time slot
        details.attendance?.let {
            binding.f.text = formatDateTime(it.time_slot)
        }

        // Point alias name
        details.point?.let {
            binding.g.text = it.alias_name
        }

        // Description
        details.description?.let {
            binding.w.text = it
        }

        // When state is null or fromKey yields null, the tag is left as it was. mutate() gives
        // this drawable its own state, so recoloring it doesn't change other users of the same
        // resource.
        details.state?.let { CourseStateConfig.fromKey(it) }?.let { config ->
            // Status tag
            val statusDrawable = ContextCompat.getDrawable(
                this@CourseDetailActivity,
                R.drawable.shape_my_course_status
            )?.mutate()
            (statusDrawable as? GradientDrawable)?.setColor(
                ContextCompat.getColor(
                    this@CourseDetailActivity,
                    config.solidColor
                )
            )
            // The stroke is 2dp wide and drawn in the config's stroke color.
            val strokeColor = ContextCompat.getColor(this@CourseDetailActivity, config.strokeColor)
            (statusDrawable as? GradientDrawable)?.setStroke(
                DensityUtils.dpToPx(2f).toInt(),
                strokeColor
            )
            binding.z.apply {
                visibility = View.VISIBLE
                setText(config.textRes)
                setTextColor(ContextCompat.getColor(this@CourseDetailActivity, config.textColor))
                background = statusDrawable as? GradientDrawable
            }
        }

        // Trainer treasure entry
        val trainerTreasure = details.trainer_treasure
        if (trainerTreasure == null) {
            binding.a.visibility = View.GONE
        } else {
            // received is true only when id > 0. The same id is also passed as eggType, so an id
            // of 0 gives received = false.
            binding.a.setEggState(
                received = trainerTreasure.id > 0,
                eggType = trainerTreasure.id,
                jumpUrl = trainerTreasure.jump_url,
                fragmentManager = supportFragmentManager
            )
            binding.a.visibility = View.VISIBLE
        }

        // Task views and reward countdown
        val tasks = details.tasks
        if (tasks.isNullOrEmpty()) {
            binding.q.visibility = View.GONE
            binding.e.visibility = View.VISIBLE
        } else {
            binding.e.visibility = View.GONE
            // There are four task slots, filled in order. Tasks beyond the fourth are not
            // shown.
            val pool = mutableListOf(binding.s, binding.t, binding.u, binding.r)
            // Each slot is taken off the front of pool. With 6 tasks, the first 4 fill all four
            // slots. With 2 tasks, only s and t are filled and u and r are left in pool.
            tasks.take(pool.size).forEach { task ->
                pool.removeAt(0).apply {
                    visibility = View.VISIBLE
                    bindMedalTask(
                        task = task,
                        checkOrCompleteTasks = details.point,
                        fragmentManager = supportFragmentManager,
                        setReward = true
                    )
                }
            }
            // Leftover slots become INVISIBLE rather than GONE, so they still keep their space.
            pool.forEach { it.visibility = View.INVISIBLE }

            // Only the first task with a positive remaining time counts. For example, times [0,
            // 300, 120] give 300, and all zeros give 0, which means no countdown.
            val rewardRemainTime = tasks.firstOrNull { it.reward_remain_time > 0 }?.reward_remain_time ?: 0L
            val lp = binding.q.layoutParams as? ViewGroup.MarginLayoutParams
            // Shared by both branches below. It runs at once when there is no countdown, or
            // through setOnFinished when the countdown ends, and it moves the top margin from 20dp
            // to 24dp.
            val updateLayout = {
                binding.A.visibility = View.GONE
                lp?.topMargin = DensityUtils.dpToPx(this, 24f).toInt()
            }
            if (rewardRemainTime > 0) {
                binding.A.setOnFinished(updateLayout)
                binding.A.startCountdown(rewardRemainTime)

                binding.A.visibility = View.VISIBLE
                lp?.topMargin = DensityUtils.dpToPx(this, 20f).toInt()
            } else {
                updateLayout()
            }
        }

        // Work region
        val work = details.work
        if (work == null) {
            binding.b.visibility = View.VISIBLE
            binding.c.visibility = View.GONE
            // Clearing the listener stops a tap from opening a work left over from an earlier
            // bind.
            binding.v.setOnClickListener(null)
        } else {
            binding.c.visibility = View.VISIBLE
            binding.b.visibility = View.GONE

            if (!TextUtils.isEmpty(work.cover_url)) {
                binding.v.with().setCorner(8F, ImageEngineCallback.CornerType.ALL)
                    .loadUrlInConfig(work.cover_url!!)
            }
            binding.y.text = work.name
            binding.v.setThrottledClickListener {
                // A null ide_type becomes "", which takes the else branch. "PC_Wood" becomes
                // "pc_wood" and shows the toast, "wood" opens PythonProductActivity, and any other
                // value opens KittenProductActivity.
                val ideType = work.ide_type?.lowercase(Locale.getDefault()) ?: ""
                when {
                    ideType.contains("wood") -> {
                        if (ideType.contains("pc")) {
                            showToast(getString(R.string.str_pc_wood_not_support_in_lesson))
                        } else {
                            PythonProductActivity.launch(
                                this@CourseDetailActivity,
                                "",
                                workId = work.id.toString()
                            )
                        }
                    }
                    else -> KittenProductActivity.start(this, work.url ?: "")
                }

                // The click is tracked after either branch, including when only the toast is
                // shown.
                ClickEventTracker.trackClick(
                    AnalyticsKeys.clickEventName(),
                    AnalyticsKeys.pointIdKey() to (details.point?.id?.toString() ?: ""),
                    AnalyticsKeys.workIdKey() to work.id.toString()
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (firstResume) {
            firstResume = false
        } else {
            // Later resumes, such as a return from an activity started here, refresh the details
            // quietly, without a progress dialog.
            loadDetails(false)

            // Found medals are queued under the "medal_dialog" tag. If nothing is found, the
            // callback isn't called.
            MedalDialogManager.fetchMedals(httpHelper, apiService) { medals ->
                MedalDialogManager.enqueueMedals(medals, supportFragmentManager, "medal_dialog")
            }
        }
    }
}
