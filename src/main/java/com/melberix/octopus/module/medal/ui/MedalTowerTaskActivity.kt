/*
 * Opens a task's jump_url page in a WebFragment, with the cookie string from AccountManager.
 * initData parses MedalParams from the intent, builds the title from the course and task names and
 * puts the page into the activity_web_frame container. Unlike the preview and review screens, this
 * screen posts no completion request.
 */
package com.melberix.octopus.module.medal.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityCommonWebBinding
import com.melberix.octopus.feature.medal.helper.MedalNavigator
import com.melberix.octopus.feature.medal.helper.MedalParams
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.CookieHolder
import com.melberix.octopus.ui.WebFragment
import com.melberix.octopus.utils.AccountManager

/**
 *
 * Description:玩闯关游戏
 *
 */
class MedalTowerTaskActivity : CommonDialogActivity<ActivityCommonWebBinding>() {

  private var taskInfo: MedalParams? = null

  override fun initData() {
    ReportHelper.reportClick(7)
    taskInfo = MedalNavigator.parseMedalParams(intent)
    updateTitle()
    // Without a task, no fragment is added. A null jump_url falls back to an empty string.
    taskInfo?.task?.let {
      val url = it.jump_url ?: ""
      supportFragmentManager.beginTransaction()
          .replace(
              R.id.activity_web_frame,
              WebFragment.newInstance(
                  url, CookieHolder(
                  AccountManager.cookieString
              )
              )
          )
          .commit()
    }
  }

  override fun getTitleString(): String = ""

  override fun getDialogContentViewId(): Int = R.layout.activity_common_web

  override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
    showContentView()
  }

  override fun refreshPageData() {

  }

  /**
   * The course name and task name are joined by a space. A null or empty course name leaves just
   * the task name, and no task gives an empty title.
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
  }
}
