/*
 * A hidden-by-default invitation entry view that bind() brings to life. bind() stores the HTTP
 * helper, API and fragment manager, wires the image click, and may show a first-time invitation
 * dialog for audition users. It then fires two independent requests: one fills the treasure and
 * score fields and decides whether the view is visible, and the other toggles the warning icon.
 * Clicking the image opens Invitation1DialogFragment, whose variant is chosen from those fields,
 * and posts the order status. If the click comes before getClassInvitation answers, the fields
 * still hold their defaults and variant 1 is shown.
 */
package com.melberix.octopus.module.invitation.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.logging.LogManager
import app.storage.KeyValueStore
import com.melberix.im.SoundEffects
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.network.api.ClassApi
import com.melberix.octopus.model.request.SaveBeginnerRequest
import com.melberix.octopus.model.request.SaveOrderStatusRequest
import com.melberix.octopus.model.resp.UserType
import com.melberix.octopus.module.home.ui.Invitation1DialogFragment
import com.melberix.octopus.module.home.ui.InvitationDialogFragment
import com.melberix.octopus.module.trainer.ui.TrainerActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.DeviceHelper

/**
 * Invitation View
 */
class InvitationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val invitationImg: ImageView
    private val warningIcon: ImageView
    private var invitationDialogFragment: InvitationDialogFragment? = null
    private var invitation1DialogFragment: Invitation1DialogFragment? = null
    /**
     * Set only from the getClassInvitation response; it together with hasScore selects the dialog
     * variant.
     */
    private var hasTrainerTreasure = false// 有无训练师宝箱
    /**
     * Only ever assigned true, in the getClassInvitation callback, so once a score has arrived it
     * stays true for this view's lifetime.
     */
    private var hasScore = false// 有无评分
    /**
     * The five scores stay 0 until getClassInvitation returns a score object.
     */
    private var logicalThinkingScore = 0
    private var activeScore = 0
    private var focusAbilityScore = 0
    private var learningEfficiencyScore = 0
    private var communicationAbilityScore = 0
    /**
     * These three are null until bind() runs; every request and dialog path reads them through
     * null checks.
     */
    private var httpHelper: HttpRequestHelper? = null
    private var apiService: ClassApi? = null
    private var fragmentManager: FragmentManager? = null

    init {
        // attachToRoot is true, so the layout is added as children of this ConstraintLayout and
        // lookups on the returned view find them.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_invitation, this, true)
        invitationImg = view.findViewById(R.id.invitation_img)
        warningIcon = view.findViewById(R.id.iv_warning)
        // The view stays GONE until getClassInvitation reports show_class_invitation as true.
        visibility = GONE
    }

    /**
     * Nothing is posted here; it installs a click listener that captures attendanceId, so each
     * bind() call replaces the listener with one for the new id.
     */
    private fun postOrderStatus(attendanceId: String) {
        invitationImg.setThrottledClickListener {
            showInvitation1Dialog()
            val saveOrderStatusRequest = SaveOrderStatusRequest()
            saveOrderStatusRequest.client_version =
                DeviceHelper.getAppVersionName(context)
            // Edition 3 matches the value passed to getBeginnerGuide and getOrderStatus below.
            saveOrderStatusRequest.client_edition = 3
            saveOrderStatusRequest.beginner_attendance_guide_type = "INVITATION"
            // The response body is ignored and errors are logged as postOrderStatus_ERROR; the
            // last callback hides the warning icon that getOrderStatus shows while the invitation
            // is not done.
            httpHelper?.request(apiService?.saveOrderStatus(saveOrderStatusRequest, attendanceId),
                {
                },
                { describe, _, errCode ->
                    LogManager.newEventBuilder()
                        .put("describe", describe.toString()).put("errCode", errCode.toString())
                        .submit("postOrderStatus_ERROR")
                },
                { warningIcon.visibility = GONE },
                useDialog = true,
                hideToast = true
            )
        }
    }

    private fun showInvitation1Dialog() {
        // Without a fragment manager from bind() the dialog cannot be shown, so clicks before
        // bind() do nothing.
        if (fragmentManager == null) return

        ReportHelper.reportClick(3005)
        invitation1DialogFragment = Invitation1DialogFragment()
        invitation1DialogFragment?.let {
            // Falls back to a fixed label when the account has no nickname.
            if (!TextUtils.isEmpty(AccountManager.nickname)) {
                it.setInviteeName(AccountManager.nickname)
            } else {
                it.setInviteeName("训练师：")
            }
            // Scores win over the treasure: a score means variant 3, a treasure without a score
            // means 2, otherwise 1; each shown count is the score minus 5, so a logical score of 8
            // displays 3.
            if (hasScore) {
                it.setVariant(3)
                it.setLogicCount(logicalThinkingScore - 5)
                it.setExploreCount(activeScore - 5)
                it.setFocusCount(focusAbilityScore - 5)
                it.setEfficiencyCount(learningEfficiencyScore - 5)
                it.setCommunicateCount(communicationAbilityScore - 5)
            } else if (!hasScore && hasTrainerTreasure) {
                it.setVariant(2)
            } else {
                it.setVariant(1)
            }
            // The cast relies on the null check at the start of this method; the trainer listener
            // is attached after show().
            it.show(fragmentManager as FragmentManager, "invitation1_dialog")
            it.setTrainerListener {
                openTrainerActivity(it)
            }
        }
    }

    private fun openTrainerActivity(dialogFragment: Invitation1DialogFragment) {
        // A fragment that is no longer attached has a null context, in which case no activity is
        // started.
        val dialogContext = dialogFragment.context
        dialogContext?.let {
            ActivityNavigator.startActivity(it, TrainerActivity::class.java)
        }
    }

    fun bind(
        httpHelper: HttpRequestHelper?, apiService: ClassApi?,
        fragmentManager: FragmentManager,
        attendanceId: String, checkAudition: Boolean
    ) {
        this.httpHelper = httpHelper
        this.apiService = apiService
        this.fragmentManager = fragmentManager
        // The click handler is wired before any request, so the image responds as soon as the view
        // becomes visible.
        postOrderStatus(attendanceId)
        val userType: UserType =
            KeyValueStore.get("USER_TYPE")
        if (userType.student_type == UserType.AUDITION) {
            // Only audition users, when the caller asks for it, query beginner-guide type 3; if
            // the invitation step is not done, a first dialog is shown that leads into the
            // Invitation1 dialog.
            if (checkAudition) {
                httpHelper?.request(apiService?.getBeginnerGuide(3),
                    { beginnerGuideRespResponse ->
                        if (!beginnerGuideRespResponse.data.isInvitation) {
                            invitationDialogFragment = InvitationDialogFragment()
                            invitationDialogFragment?.let {
                                // The button first closes this dialog and opens the detailed one,
                                // then records the beginner-guide step; failures are only logged
                                // as saveBeginnerGuide_ERROR.
                                it.setListener {
                                    SoundEffects.playButtonClick()
                                    it.dismiss()
                                    showInvitation1Dialog()
                                    val saveBeginnerRequest = SaveBeginnerRequest()
                                    saveBeginnerRequest.beginner_guide_type = "INVITATION"
                                    // client_version is null if the fragment has no activity by
                                    // then.
                                    saveBeginnerRequest.client_version =
                                        it.activity?.application?.let { DeviceHelper.getAppVersionName(it) }
                                    saveBeginnerRequest.client_edition = 3
                                    httpHelper?.request(
                                        apiService?.postBeginnerGuide(saveBeginnerRequest),
                                        {
                                        },
                                        { describe, _, errCode ->
                                            LogManager.newEventBuilder()
                                                .put("describe", describe.toString())
                                                .put("errCode", errCode.toString())
                                                .submit("saveBeginnerGuide_ERROR")
                                        },
                                        useDialog = true, hideToast = true
                                    )
                                }
                                it.show(fragmentManager, "invitation_dialog")
                            }
                        }
                    },
                    { describe, _, errCode ->
                        LogManager.newEventBuilder().put("describe", describe.toString())
                            .put("errCode", errCode.toString()).submit("getBeginnerGuide")
                    },
                    useDialog = true, hideToast = true
                )
            }
        }
        // Fills the treasure flag and scores used by showInvitation1Dialog, and decides this
        // view's own visibility.
        httpHelper?.request(
            apiService?.getClassInvitation(attendanceId),
            { like ->
                like.data?.isIs_have_trainer_treasure?.also { hasTrainerTreasure = it }
                like.data?.score?.let {
                    hasScore = true
                    it.logical_thinking_score.also { it1 -> logicalThinkingScore = it1 }
                    it.active_score.also { it1 -> activeScore = it1 }
                    it.focus_ability_score.also { it1 -> focusAbilityScore = it1 }
                    it.leanring_efficiency_score.also { it1 -> learningEfficiencyScore = it1 }
                    it.communication_ability_score.also { it1 ->
                        communicationAbilityScore = it1
                    }

                }
                // Null data or a null flag also counts as not showing, so the view is hidden.
                if (like.data?.show_class_invitation == true) {
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            },
            { describe, _, errCode ->
                LogManager.newEventBuilder()
                    .put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("getInvitation_ERROR")
            },
            useDialog = true, hideToast = true
        )
        // The warning icon stays visible while the order status says the invitation has not been
        // done.
        httpHelper?.request(
            apiService?.getOrderStatus(attendanceId, 3),
            { like ->
                if (!like.data.isInvitation) {
                    warningIcon.visibility = VISIBLE
                } else {
                    warningIcon.visibility = GONE
                }
            },
            { describe, _, errCode ->
                LogManager.newEventBuilder()
                    .put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("getOrderStatus_ERROR")
            },
            useDialog = true, hideToast = true
        )
    }
}
