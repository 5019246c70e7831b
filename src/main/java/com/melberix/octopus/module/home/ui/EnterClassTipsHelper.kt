/*
 * Shows one of three classroom prompts as a dialog on the top activity: a join prompt, an
 * already-joined prompt and an absence notice. Each public request maps to a type code.
 * showEnterDialogByType checks that the top activity is a RootActivity in front and that its
 * screen passes the size check. A builder method then fills the title and button text and hands
 * off to showCourseTipsDialog. The two join prompts also pass a sound callback, run after the
 * dialog is shown. Both sound objects read and write the shared sceneType, so each play passes the
 * scene reported by the last successful load.
 */
package com.melberix.octopus.module.home.ui

import android.media.SoundPool
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.storage.KeyValueStore
import com.blankj.utilcode.util.ActivityUtils
import com.melberix.im.SoundEffects
import com.melberix.im.helper.SoundEffectPlayer
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.DeviceHelper

object EnterClassTipsHelper {
    /**
     * Starts at 0 and is overwritten by whichever join sound last finished loading; the next play
     * of either sound passes this value back in.
     */
    private var sceneType = 0
    private val TAG = EnterClassTipsHelper::class.java.simpleName

    fun requestEnterTip() {
        showEnterDialogByType(0)
    }
    fun requestAlreadyEnteredTip() {
        showEnterDialogByType(1)
    }
    fun requestAbsentTip() {
        showEnterDialogByType(2)
    }
    /**
     * Type 0 is the join prompt, 1 is already-joined and 2 is absent. Any other value passes the
     * checks and then shows nothing. Nothing is shown when the top activity is not a RootActivity
     * or its page is not in front.
     */
    private fun showEnterDialogByType(type:Int) {
        val activity = ActivityUtils.getTopActivity()
        if (activity is RootActivity<*> && activity.isPageInFront()) {
            // Tips are only shown when the screen meets the size required for the user type
            runCatching {
                // The returns below leave showEnterDialogByType itself, because runCatching is
                // inline. If reading the user type or checking the screen throws, the error is
                // swallowed and the dialog is still shown.
                val userType: UserType? = KeyValueStore.get("USER_TYPE")
                // A missing user type counts as non-formal and is checked against the normal
                // screen size; the config switch bypasses either check.
                if (userType?.student_type == UserType.FORMAL) {
                    val formalUserSupport = DeviceHelper.isSupported(activity, GlobalAppConfigHelper.formal_user_screen_size) || AppConfig.isScreenCheckDisabled()
                    if (!formalUserSupport) {
                        return
                    }
                } else {
                    val normalUserSupport = DeviceHelper.isSupported(activity, GlobalAppConfigHelper.normal_screen_size) || AppConfig.isScreenCheckDisabled()
                    if (!normalUserSupport) {
                        return
                    }
                }
            }
            when (type) {
                0 -> showEnteredDialog(activity as FragmentActivity)
                1 -> showAlreadyEnteredDialog(activity as FragmentActivity)
                2 -> showAbsentTipDialog(activity as FragmentActivity)
            }
        }
    }

    /**
     * Only reports exposure code 20 when the close control is used; it does not dismiss the dialog
     * itself.
     */
    private object TipsCloseClickListener : (View) -> Unit{
        override fun invoke(view: View): Unit {
            ReportHelper.reportExposure(20)
        }

    }

    /**
     * Plays the join-again sound after the already-joined prompt. A load error is ignored and
     * leaves sceneType as it was.
     */
    private object SoundPoolRegistrar: () -> Unit {
        override fun invoke() {
            SoundEffects.playJoinClassAgain(object :
                    SoundEffectPlayer.LoadCallback {
                    override fun onLoaded(pool: SoundPool, scene: Int) {
                        sceneType = scene
                    }

                    override fun onError(msg: String) {
                    }
                }, sceneType)
        }

    }
    /**
     * Same as SoundPoolRegistrar, but plays the first-join sound for the join prompt.
     */
    private object SecondSoundPoolRegistrar: () -> Unit {
        override fun invoke() {
            SoundEffects.playJoinClassFirst(object :
                    SoundEffectPlayer.LoadCallback {
                    override fun onLoaded(pool: SoundPool, scene: Int) {
                        sceneType = scene
                    }
                    override fun onError(msg: String) {
                    }
                }, sceneType)
        }
    }

    /**
     * Passes isAbsent as true and no sound, so this dialog cannot be cancelled and its button only
     * closes it.
     */
    private fun showAbsentTipDialog(activity: FragmentActivity) {
        val title = activity.getString(R.string.home_course_absent_tip_content)
        val confirmText = activity.getString(R.string.home_i_known)
        showCourseTipsDialog(activity,title,confirmText,true,null)
    }

    private fun showAlreadyEnteredDialog(activity:FragmentActivity) {
        val title = activity.getString(R.string.home_having_course_already_enter_tip)
        val confirmText = activity.getString(R.string.home_enter_classroom)
        showCourseTipsDialog(activity,title,confirmText,false,SoundPoolRegistrar)
    }

    private fun showEnteredDialog(activity:FragmentActivity) {
        val title = activity.getString(R.string.home_having_course_enter_tip)
        val confirmText = activity.getString(R.string.home_enter_classroom)
        showCourseTipsDialog(activity,title,confirmText,false,SecondSoundPoolRegistrar)
    }

    /**
     * isAbsent decides whether an open tips dialog is replaced, whether the new one can be
     * cancelled and whether the button opens the classroom. The callback runs only when a new
     * dialog was shown, after show is called.
     */
    private fun showCourseTipsDialog(activity: FragmentActivity,title:String,confirmText:String,isAbsent:Boolean,callback: (()->Unit)?) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val manager = activity.supportFragmentManager
        val fragment = activity.supportFragmentManager.findFragmentByTag("enter_class_tips") as CommonDialogFragment?
        if (fragment?.dialog?.isShowing == true) {
            // An absence notice replaces an open tips dialog. A join prompt leaves the open one in
            // place and returns before its sound callback runs.
            if (isAbsent) {
                fragment?.dismiss()
            } else {
                AppLogger.logInfo(HomeActivity.TAG, "showCourseTipsDialog: dialog is showing")
                return
            }
        }
        CommonDialogFragment.newBuilder().setContentLayoutId(R.layout.layout_enter_class_tips)
                .setCancelable(!isAbsent)
                .setOnCreatedListener { view, fragment ->
                    view.findViewById<TextView>(R.id.enter_class_tips_text)
                            .text = title
                    // Exposure code 1 is reported each time the dialog content is created, not on
                    // click.
                    view.findViewById<Button>(R.id.enter_class_btn).apply {
                        text = confirmText
                        ReportHelper.reportExposure(1)
                        setThrottledClickListener {
                            // For join prompts, every activity except HomeActivity is finished
                            // before the classroom starts.
                            if (!isAbsent) {
                                ActivityUtils.finishOtherActivities(HomeActivity::class.java)
                                ClassRoomActivity.start(context)
                            }
                            fragment.dismiss()
                        }
                    }
                }
                .setCloseListener(TipsCloseClickListener)
                .build()
                .show(manager, "enter_class_tips")
        callback?.invoke()
    }
}
