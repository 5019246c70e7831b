/*
 * Shows a pre-class task's handout in a WebFragment and reports the task as completed. initData
 * reads MedalParams from the intent, sets the title and puts the handout page into the frame. It
 * hands submitCompletion to the fragment as a callback. When that callback fires, a
 * PDF/BEFORE_CLASS completion request is scheduled through MedalTaskPoster with a delay, and the
 * returned Disposable is disposed in onDestroy.
 */
package com.melberix.octopus.module.medal.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityPreviewWebBinding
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
 * Description:预习任务
 *
 */
class MedalPreviewTaskActivity : CommonDialogActivity<ActivityPreviewWebBinding>() {

  private var taskInfo: MedalParams? = null

  private var completeDisposable: Disposable? = null

  override fun initData() {
    ReportHelper.reportClick(6)
    taskInfo = MedalNavigator.parseMedalParams(intent)
    updateTitle()
    // With no task in the params, no fragment is added and the frame stays empty.
    taskInfo?.task?.let {
      supportFragmentManager.beginTransaction()
          .replace(
              R.id.handout_web_frame,
              WebFragment.newInstance(it.handout_url, CookieHolder(AccountManager.cookieString),
                  this::submitCompletion)
          )
          .commit()
    }
  }

  override fun getTitleString(): String = ""

  override fun getDialogContentViewId(): Int = R.layout.activity_preview_web

  override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
    showContentView()
  }

  override fun refreshPageData() {

  }

  /**
   * 10秒后提交任务完成状态
   */
  private fun submitCompletion() {
    // Nothing is scheduled without an apiService or a pointId, or when the pointId is -1.
    val apiService = this.apiService ?: return
    val pointId = this.taskInfo?.pointId ?: return
    if (pointId == -1L) {
      return
    }
    val request = CompleteClassTaskRequest(pointId, "PDF", "BEFORE_CLASS")
    completeDisposable =
        MedalTaskPoster.scheduleMedalTask(10, TimeUnit.SECONDS, apiService, request)
  }

  /**
   * Example: course "Math" and task "Unit 1" give "Math Unit 1". A null or empty course name gives
   * just "Unit 1", and a missing task gives an empty title.
   */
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


  override fun onDestroy() {
    super.onDestroy()
    completeDisposable?.dispose()
  }
}
