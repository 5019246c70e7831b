/*
 * Shows an after-class review task as swipeable tabs and reports it as watched. initData parses
 * MedalParams, sets the title and fills tabs. loadTabs then hands tabs to a
 * TitleFragmentPagerAdapter on the view pager, and initDialogContentView ties the tab layout to
 * that pager. When a task is present, a VIDEO/AFTER_CLASS completion request is scheduled at once
 * with a 15-second delay. Its Disposable is disposed in onDestroy.
 */
package com.melberix.octopus.module.medal.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityMedalReviewTaskBinding
import com.melberix.octopus.feature.medal.helper.MedalNavigator
import com.melberix.octopus.feature.medal.helper.MedalParams
import com.melberix.octopus.feature.medal.helper.MedalTaskPoster
import com.melberix.octopus.model.request.CompleteClassTaskRequest
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.CookieHolder
import com.melberix.octopus.ui.WebFragment
import com.melberix.octopus.utils.AccountManager
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 *
 * Description:复习任务
 *
 */
class MedalReviewTaskActivity : CommonDialogActivity<ActivityMedalReviewTaskBinding>() {

  private var taskInfo: MedalParams? = null

  private var completeDisposable: Disposable? = null

  /**
   * Ordered title and fragment pairs. The order of the adds in loadTabs is the tab order.
   */
  private val tabs: MutableList<Pair<String, Fragment>> by lazy { ArrayList<Pair<String, Fragment>>() }

  override fun initData() {
    ReportHelper.reportClick(8)
    taskInfo = MedalNavigator.parseMedalParams(intent)
    updateTitle()
    loadTabs()
  }

  override fun getTitleString(): String {
    return ""
  }

  override fun getDialogContentViewId(): Int {
    return R.layout.activity_medal_review_task
  }

  override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
    showContentView()
    contentBinding().run { tabLayout.setupWithViewPager(taskViewPager) }
  }

  override fun refreshPageData() {

  }

  private fun updateTitle() {
    val task = taskInfo?.task
    val taskTitle = task?.name ?: ""
    val courseName = taskInfo?.courseName
    if (TextUtils.isEmpty(courseName)) {
      setTitle(taskTitle)
    } else {
      setTitle("$courseName $taskTitle")
    }
  }


  private fun loadTabs() {
    // Inside this block, taskInfo is the Task, which shadows the field of the same name.
    taskInfo?.task?.let { taskInfo ->
      if (!TextUtils.isEmpty(taskInfo.handout_url)) {
        tabs.add(
            Pair(
                getString(R.string.tab_review_notes),
                WebFragment.newInstance(
                    taskInfo.handout_url,
                    CookieHolder(
                        AccountManager.cookieString
                    )
                )
            )
        )
      }
      if (taskInfo.videos.isNotEmpty()) {
        tabs.add(
            Pair(
                getString(R.string.tab_review_videos),
                TaskVideosFragment.newInstance(taskInfo.videos)
            )
        )
      }
      // Scheduled whenever a task exists, even if it gave no tabs.
      submitCompletion()
    }
    // Runs even without a task, and then sets an adapter over an empty list.
    val adapter = TitleFragmentPagerAdapter.create(supportFragmentManager, tabs)
    contentBinding().taskViewPager.adapter = adapter
  }

  /**
   * 15秒后提交观看任务状态
   */
  private fun submitCompletion() {
    // No request is made without an apiService or a pointId, or when the pointId is -1.
    val apiService = this.apiService ?: return
    val pointId = this.taskInfo?.pointId ?: return
    if (pointId == -1L) {
      return
    }
    val request = CompleteClassTaskRequest(pointId, "VIDEO", "AFTER_CLASS")
    completeDisposable =
        MedalTaskPoster.scheduleMedalTask(15, TimeUnit.SECONDS, apiService, request)
  }

  override fun onDestroy() {
    super.onDestroy()
    completeDisposable?.dispose()
  }
}
