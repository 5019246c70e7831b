/*
 * Runs the after-class homework screen. A presenter loads the homework list and per-tab details
 * and reports back through the view callbacks at the end of the class; those callbacks feed the
 * AfterClassController view and push work content into `tools`, an AfterClassWorkController that
 * saves, commits and reports readiness. Tab changes, "next task", submit and exit all check
 * `tools` first, and may save before moving on; `switchTab` handles the save-then-act step and its
 * retry dialog. Actions log click events carrying the presenter's subject, point and details ids.
 * `initView` registers the fragment container with AfterClassFragmentManager before any image or
 * video fragment can be shown, and `onDestroy` undoes it.
 */
package com.melberix.octopus.module.afterclass.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.DialogManager
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.afterclass.homework.AfterClassHomeworkPresenter
import com.melberix.octopus.afterclass.submit.AfterClassFragmentManager
import com.melberix.octopus.afterclass.submit.AfterClassWorkController
import com.melberix.octopus.base.ui.BaseMVPActivity
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.databinding.ActivityAfterClassBinding
import com.melberix.octopus.model.resp.AfterClassHomepageDetails
import com.melberix.octopus.model.resp.AfterClassHomepageResp
import com.melberix.octopus.module.afterclass.widget.AfterClassController
import com.melberix.octopus.module.afterclass.widget.AfterClassCustomVp
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

/**
 * Acts as the presenter's view, so the presenter's load results arrive in the onHomeworks…
 * callbacks near the end of the class.
 */
class AfterClassActivity :
        BaseMVPActivity<ActivityAfterClassBinding, AfterClassHomeworkPresenter>(),
        AfterClassHomeworkPresenter.AfterClassHomeworkView {
    override fun generatePresenter(): AfterClassHomeworkPresenter = AfterClassHomeworkPresenter()

    companion object {
        // Stores both ids under "subject_id" and "point_id", which `initView` reads back with the
        // same keys. Renaming a key on only one side makes the screen receive an empty string,
        // because `initView` applies `orEmpty`.
        fun start(context: Context, subject_id: String, point_id: String) {
            val bundle = Bundle()
            bundle.putString("subject_id", subject_id)
            bundle.putString("point_id", point_id)
            ActivityNavigator.startActivity(context, AfterClassActivity::class.java, bundle)
        }
    }

    /**
     * Created with the activity at construction and released in `onDestroy`. Its
     * `isReady`/`checkReady` results decide whether tab switches, next-task and exit may proceed
     * or must save first.
     */
    private val tools = AfterClassWorkController(this)
    /**
     * -1 means no work content has been handed to `tools` yet. `onHomeworksMainDetailsSuccess`
     * compares against it so that reloading the same tab does not resubmit content.
     */
    private var lastTabIndex: Int = -1
    override fun getContentViewId(): Int {
        return R.layout.activity_after_class
    }

    /**
     * Also rerun by `refreshPageData`, so a refresh shows the loading dialog, reloads the list
     * with the `true` flag and shows the tools dialog again.
     */
    override fun initData() {
        showDialog()
        mPresenter?.loadHomeworkList(true)
        tools.showToolsDialog()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        showContentView()

        // Must precede any `show…Fragment` call from the listener below, since those fragments go
        // into this container.
        AfterClassFragmentManager.setContainerView(mBinding().containerFragment)
        // The presenter gets subject and point before any listener can fire, because every
        // analytics call below reads them back from the presenter.
        mPresenter?.setSubjectAndPoint(intent?.getStringExtra("subject_id").orEmpty(), intent?.getStringExtra("point_id").orEmpty())

        mBinding().afterClassController.setListener(object : AfterClassController.AfterClassListener {
            override fun onTabSelected(tabIndex: Int, fromUser: Boolean) {
                // Runs before the readiness check, so an open image or video fragment is closed
                // even when the switch is then refused.
                AfterClassFragmentManager.removeTaggedFragment(this@AfterClassActivity)
                if (!tools.isReady()) {
                    showToast(ResourceUtils.getString(R.string.str_after_class_tools_init_tips))
                    return
                }
                // A switch continues only when the presenter allows this index. Otherwise nothing
                // happens beyond the fragment removal above.
                if (mPresenter?.canNavigateTo(tabIndex) == true) {
                    // When `tools` reports ready, the confirm dialog's confirm button goes through
                    // `switchTab`, which saves first and loads the tab only after a successful
                    // save. Its trailing callback loads and selects the tab without saving. When
                    // not ready, the switch is logged and applied directly.
                    tools.checkReady { isReady ->
                        if (isReady) {
                            DialogManager.showConfirmDialog(context = this@AfterClassActivity, confirmBtnClick = { switchTab(tabIndex, false) }) {
                                mPresenter?.loadHomeworkDetails(tabIndex)
                                mBinding().afterClassController.setTabSelection(tabIndex)
                            }
                        } else {
                            // The finished flag is sent as "1" only when the target homework
                            // reports finished; a missing homework or list yields "0".
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.switchTabClickEvent,
                                AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                                AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                                AnalyticsKeys.names.currentDetailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty(),
                                AnalyticsKeys.names.homeworkIdKey to mPresenter?.homeworkResp?.homeworks?.get(tabIndex)?.id?.toString().orEmpty(), // 作业id
                                AnalyticsKeys.names.finishedKey to (if (mPresenter?.homeworkResp?.homeworks?.get(tabIndex)?.isIs_finished == true) "1" else "0") // 是否完成
                            )
                            mPresenter?.loadHomeworkDetails(tabIndex)
                            mBinding().afterClassController.setTabSelection(tabIndex)
                        }
                    }
                }
            }

            override fun onActionClicked(actionId: Int, view: View) {
                // The click is logged before the tab and readiness checks, so refused attempts are
                // still recorded.
                if (actionId == AfterClassController.AfterClassListener.DEFAULT_ACTIONS.nextAction) { //下一题
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.nextTaskClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                    val tabIndex = mBinding().afterClassController.currentTab
                    // `currentTab` is -1 when no tab is selected, in which case the action does
                    // nothing further.
                    if (tabIndex != -1) {
                        if (!tools.isReady()) {
                            showToast(ResourceUtils.getString(R.string.str_after_class_tools_init_tips))
                            return
                        }
                        // The presenter picks the next task and answers through
                        // `switchToNextTask`, which selects that tab in the controller.
                        mPresenter?.moveToNextTask(tabIndex)
                    }
                } else if (actionId == AfterClassController.AfterClassListener.DEFAULT_ACTIONS.saveAction) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.saveWorkClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                    saveWork(this@AfterClassActivity)
                } else if (actionId == AfterClassController.AfterClassListener.DEFAULT_ACTIONS.submitAction) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.commitWorkClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                    // Submit requires a selected tab. An already finished homework first shows a
                    // choice dialog, and the commit runs only from its callback; an unfinished one
                    // commits straight away.
                    val tabIndex = mBinding().afterClassController.currentTab
                    if (tabIndex == -1) return
                    val model = mPresenter?.homeworkResp?.homeworks?.get(tabIndex)
                    if (model?.isIs_finished == true) {
                        DialogManager.showChoiceDialog(this@AfterClassActivity, { commitWithDialog(this@AfterClassActivity) })
                    } else {
                        commitWithDialog(this@AfterClassActivity)
                    }
                } else if (actionId == AfterClassController.AfterClassListener.DEFAULT_ACTIONS.exitAction) {
                    trackAndExit()
                }
            }

            // With `forceShow` the image replaces whatever the container holds. Otherwise it opens
            // only when the container is not already visible, so a stray tap cannot replace an
            // open viewer.
            override fun onImageClicked(url: String, forceShow: Boolean, view: View) {
                this.trackView(view)
                if (forceShow) {
                    AfterClassFragmentManager.showImageFragment(mActivity = this@AfterClassActivity, url = url)
                } else {
                    if (!AfterClassFragmentManager.isContainerVisible()) {
                        AfterClassFragmentManager.showImageFragment(mActivity = this@AfterClassActivity, url = url)
                    }
                }
            }

            // Same rule as images: forced calls always show the video, others only when the
            // container is hidden.
            override fun onVideoClicked(url: String, forceShow: Boolean, view: View) {
                this.trackView(view)
                if (forceShow) {
                    AfterClassFragmentManager.showVideoFragment(mActivity = this@AfterClassActivity, url = url)
                } else {
                    if (!AfterClassFragmentManager.isContainerVisible()) {
                        AfterClassFragmentManager.showVideoFragment(mActivity = this@AfterClassActivity, url = url)
                    }
                }
            }

            override fun onItemClicked(position: Int, view: View) {
                // The clicked view is matched by id against the three pager views, looked up again
                // on each click. A view with any other id logs nothing.
                if (view.id == mBinding().afterClassController.findViewById<AfterClassCustomVp>(R.id.vp_first).id) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.firstVpItemClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                } else if (view.id == mBinding().afterClassController.findViewById<AfterClassCustomVp>(R.id.vp_second).id) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.secondVpItemClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                } else if (view.id == mBinding().afterClassController.findViewById<AfterClassCustomVp>(R.id.vp_third).id) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.thirdVpItemClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                }
            }

            // Same id dispatch as `onItemClicked`, but it logs the media click events. It is
            // called from both media handlers before they show anything.
            fun trackView(view: View) {
                if (view.id == mBinding().afterClassController.findViewById<AfterClassCustomVp>(R.id.vp_first).id) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.firstVpMediaClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                } else if (view.id == mBinding().afterClassController.findViewById<AfterClassCustomVp>(R.id.vp_second).id) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.secondVpMediaClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                } else if (view.id == mBinding().afterClassController.findViewById<AfterClassCustomVp>(R.id.vp_third).id) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.thirdVpMediaClickEvent,
                        AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                        AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                        AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                    )
                }
            }

            // On failure, the info dialog's confirm logs a retry and calls this method again, so
            // retries repeat for as long as the user keeps confirming. On success a toast is
            // shown.
            private fun saveWork(activity: AfterClassActivity) {
                activity.tools.saveWork {
                    if (!it) {
                        // The retry saves again.
                        DialogManager.showInfoDialog(activity, confirmBtnClick = {
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.saveRetryClickEvent,
                                AnalyticsKeys.names.subjectIdKey to activity.mPresenter?.subjectId.orEmpty(),
                                AnalyticsKeys.names.pointIdKey to activity.mPresenter?.pointId.orEmpty(),
                                AnalyticsKeys.names.detailsIdKey to activity.mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                            )
                            saveWork(activity)
                        })
                    } else {
                        activity.showToast(activity.getString(R.string.str_after_class_save_work_success))
                    }
                }
            }

            // A successful commit also reloads the homework list, so the tabs reflect the new
            // finished state. A failure offers a notice whose action logs a retry and commits
            // again.
            private fun commitWithDialog(activity: AfterClassActivity) {
                activity.tools.commitWithDialog {
                    // On failure a notice is shown whose action retries the commit.
                    if (!it) {
                        DialogManager.showNoticeDialog(activity) {
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.commitRetryClickEvent,
                                AnalyticsKeys.names.subjectIdKey to activity.mPresenter?.subjectId.orEmpty(),
                                AnalyticsKeys.names.pointIdKey to activity.mPresenter?.pointId.orEmpty(),
                                AnalyticsKeys.names.detailsIdKey to activity.mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                            )
                            commitWithDialog(activity)
                        }
                    } else {
                        activity.showToast(activity.getString(R.string.str_after_class_commit_work_success))
                        activity.mPresenter?.loadHomeworkList()
                    }
                }
            }

        })
        // The small exit icon follows the same confirm-and-maybe-save path as the back button and
        // the exit action.
        mBinding().ivSmallExit.setThrottledClickListener {
            trackAndExit()
        }
        mBinding().ivExtend.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.names.extendClickEvent)
            animateSidebar(true)
        }
        mBinding().ivExpandBack.setThrottledClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.names.expandBackClickEvent)
            animateSidebar(false)
        }
    }

    /**
     * `shouldHide` = true slides the controller right by its own width (translationX from 0 to
     * width), shows `llRight` and hides `ivExtend` at once. False slides it back to 0, hides
     * `llRight` at once and restores `ivExtend` only when the animation ends.
     */
    private fun animateSidebar(shouldHide: Boolean) {
        // 获取控件宽度
        val controllerWidth = mBinding().afterClassController.width
        // 计算平移距离
        val (startX, endX) = if (shouldHide) {
            // The `* 1.0f` turns the integer width into the float `ofFloat` needs. For example,
            // width 400 gives (0f, 400f) when hiding and (400f, 0f) when showing.
            0f to (controllerWidth * 1.0f)
        } else {
            (controllerWidth * 1.0f) to 0f
        }
        // 创建属性动画
        ObjectAnimator.ofFloat(
                mBinding().afterClassController,
                "translationX",
                startX,
                endX
        ).apply {
            // 300 ms. The visibility changes below are applied before `start()`, not when the
            // animation finishes.
            duration = 300

            if (shouldHide) {
                mBinding().llRight.visibility = View.VISIBLE
            } else {
                mBinding().llRight.visibility = View.GONE
            }
            if (shouldHide) {
                mBinding().ivExtend.visibility = View.GONE
            }

            // 设置位移变化监听器
            addUpdateListener {
                // The width is read again on each frame, and `viewLine`'s right margin follows the
                // controller's left edge as width minus translation. For example, width 400 and
                // animatedValue 100 gives a 300 margin.
                val controllerWidth = mBinding().afterClassController.width
                val layoutParams =
                        (mBinding().viewLine.layoutParams as ConstraintLayout.LayoutParams).apply {
                            val offsetX = if (!shouldHide) {
                                controllerWidth - it.animatedValue.toString().toFloat().toInt()
                            } else {
                                (controllerWidth - it.animatedValue.toString().toFloat()).toInt()
                                        .run {
                                            // When hiding, the margin is kept at least `llRight`'s
                                            // width. With `llRight` 80 and translation 350 on
                                            // width 400, the raw 50 becomes 80, so the line stops
                                            // beside `llRight` instead of running under it.
                                            if (this <= mBinding().llRight.width) {
                                                mBinding().llRight.width
                                            } else {
                                                this
                                            }
                                        }
                            }
                            setMargins(0, 0, offsetX, 0)
                        }
                mBinding().viewLine.layoutParams = layoutParams
            }

            // 设置动画结束监听器
            addListener(object : Animator.AnimatorListener {
                // `ivExtend` reappears only after the show animation ends, so it is not tappable
                // while the controller is still sliding in.
                override fun onAnimationEnd(animation: Animator) {
                    if (!shouldHide) {
                        mBinding().ivExtend.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })

            start()
        }
    }

    /**
     * Logs the exit, then asks for confirmation. The confirm callback logs again and decides
     * whether unsaved work needs a save before leaving.
     */
    private fun trackAndExit() {
        ClickEventTracker.trackClick(
            AnalyticsKeys.names.exitClickEvent,
            AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
            AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
            AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
        )
        DialogManager.showAlertDialog(this) {
            ClickEventTracker.trackClick(
                AnalyticsKeys.names.exitConfirmEvent,
                AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
            )
            // Saving is offered only when both the list and the current details have loaded. If
            // either is missing, or `tools` is not ready, the activity finishes at once.
            if (mPresenter?.homeworkResp != null && mPresenter?.homeworkDetails != null) {
                tools.checkReady {
                    if (it) {
                        // Confirm saves through `switchTab(-1, true)` before finishing. The
                        // dialog's trailing callback finishes without saving.
                        DialogManager.showConfirmDialog(this@AfterClassActivity, confirmBtnClick = { switchTab(-1, true) }) {
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Saves first and acts only on success. A `tabIndex` of -1 means exit and finishes; any other
     * index loads that tab's details and selects it. `isExit` only changes the failure dialog.
     */
    private fun switchTab(tabIndex: Int, isExit: Boolean) {
        tools.saveWork {
            if (it) {
                if (tabIndex == -1) {
                    finish()
                } else {
                    mPresenter?.loadHomeworkDetails(tabIndex)
                    mBinding().afterClassController.setTabSelection(tabIndex)
                }
            } else {
                // The force-exit label is passed as the cancel text only when exiting. Confirm
                // logs a retry and repeats the whole call with the same arguments; cancel finishes
                // only in exit mode, so a failed tab switch's cancel leaves the current tab
                // unchanged.
                DialogManager.showInfoDialog(
                    this,
                    cancelBtnText = if (isExit) getString(R.string.str_after_class_force_exit) else "",
                    confirmBtnClick = {
                        ClickEventTracker.trackClick(
                            AnalyticsKeys.names.switchSaveRetryClickEvent,
                            AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                            AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                            AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                        )
                        switchTab(tabIndex, isExit)
                    },
                    cancelBtnClick = {
                        if (isExit) {
                            ClickEventTracker.trackClick(
                                AnalyticsKeys.names.switchSaveExitClickEvent,
                                AnalyticsKeys.names.subjectIdKey to mPresenter?.subjectId.orEmpty(),
                                AnalyticsKeys.names.pointIdKey to mPresenter?.pointId.orEmpty(),
                                AnalyticsKeys.names.detailsIdKey to mPresenter?.homeworkDetails?.id?.toString().orEmpty()
                            )
                            finish()
                        }
                    }
                )
            }
        }
    }

    override fun onHomeworksMainSuccess(
        data: AfterClassHomepageResp,
        integer: Int?,
        currentModel: AfterClassHomepageResp.HomeworksBean
    ) {
        // Passes the list response, the `integer` value and the current model to the controller
        // unchanged.
        mBinding().afterClassController.bindPage(data, integer, currentModel)
    }

    override fun onHomeworksMainDetailsSuccess(
        data: AfterClassHomepageDetails,
        currentModel: AfterClassHomepageResp.HomeworksBean,
        index: Int
    ) {
        mBinding().afterClassController.bindDetails(data, currentModel, index)
        // Mode 1 is chosen when the point's `ide_type`, upper-cased, contains "KITTEN"; any other
        // value, including a null type, gives 2. This runs on every details load, even when the
        // content step below is skipped.
        tools.switchMode(
            if (mPresenter?.homeworkResp?.point?.ide_type?.uppercase()?.contains("KITTEN") == true) {
                1
            } else {
                2
            }
        )
        // Content is submitted once per tab change. For example, with `lastTabIndex` 2, a reload
        // of index 2 returns here, while index 3 submits and sets `lastTabIndex` to 3. A null
        // `work_content` is sent as "".
        if (lastTabIndex != -1 && lastTabIndex == index) return
        tools.submitContent(data.work_url, data.work_id.toString(), data.work_content ?: "")
        lastTabIndex = index
    }

    override fun onShowFailView() {
        // Clears the loading dialog shown by `initData` before showing the network error view.
        stopDialog()
        showNetworkErr()
    }

    /**
     * Reuses `initData`, which also reopens the tools dialog (see `initData`).
     */
    override fun refreshPageData() {
        initData()
    }

    override fun switchToNextTask(i: Int) {
        // Selects the tab chosen by the presenter with `true` as the second argument.
        mBinding().afterClassController.selectTab(i, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // `tools` sees every activity result after the base class has handled it.
        tools.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back does not call super, so it never finishes the screen directly; it always goes
        // through the exit confirmation and optional save.
        trackAndExit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases `tools`, clears the container registered in `initView` and resets
        // DialogManager, in that order after super.
        tools.release()
        AfterClassFragmentManager.clearContainerView()
        DialogManager.reset()
    }
}
