/*
 * Shows tutorial overlays that highlight given views through the NewbieGuide library, with one
 * method per situation. Every method takes the same path. It returns at once when ImSessionState
 * has no user id, and it shows nothing unless its GuideFlags check is true. It then builds
 * highlight options whose click handler removes the guide, and opens guide pages with layouts from
 * LayoutRes2. Exceptions thrown while building or showing the overlay are caught, so callers never
 * see them.
 */
package com.melberix.im.helper

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.app.hubert.guide.core.Controller
import com.melberix.im.GuideFlags
import com.melberix.im.LayoutRes2
import com.melberix.im.config.ImSessionState

object GuideHelper {
    fun showTabGuide(activity: Activity, tastTabContainer: View) {
        // TextUtils.isEmpty treats both null and an empty id as missing, so no guide appears
        // before a user id exists.
        if (TextUtils.isEmpty(ImSessionState.userId)) {
            return
        }
        if (GuideFlags.isFirstJumpCreateDialogue()) {
            // runCatching discards its result, so any failure here is dropped without logging.
            runCatching {
                // The click handler needs the Controller that show() returns, so it is declared
                // first as null and assigned below; by the time the user taps, it holds the live
                // controller.
                var controller: Controller? = null
                val guideModel =
                    com.app.hubert.guide.model.HighlightOptions.Builder().setOnClickListener { controller?.remove() }.build()
                // With alwaysShow(true) the library shows this label whenever asked, so how often
                // the guide appears rests on the GuideFlags check above; showTabTour uses the same
                // "guide2" label.
                controller = com.app.hubert.guide.NewbieGuide.with(activity).setLabel("guide2").alwaysShow(true)
                    .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(
                            tastTabContainer,
                            guideModel
                        ).setLayoutRes(LayoutRes2.createDialogueGuide)
                    )
                    .show()
            }
        }
    }

    fun showCreateGuide(activity:Activity, ivCreate:ImageView,viewSendWork:View) {
        if (TextUtils.isEmpty(ImSessionState.userId)) {
            return
        }
        if (GuideFlags.isFirstJumpCreatePage()) {
            runCatching {
                var controller: Controller? = null
                val guideModel =
                    com.app.hubert.guide.model.HighlightOptions.Builder().setOnClickListener { controller?.remove() }.build()
                controller = com.app.hubert.guide.NewbieGuide.with(activity).setLabel("guide1").alwaysShow(true)
                    .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(
                            ivCreate,
                            guideModel
                        ).setLayoutRes(LayoutRes2.createButtonGuide)
                    )
                    .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(
                            viewSendWork,
                            guideModel
                        ).setLayoutRes(LayoutRes2.sendWorkGuide)
                    )
                    .show()
            }
        }
    }

    fun showTabHint(activity:Activity, tastTabContainer:View) {
        if (TextUtils.isEmpty(ImSessionState.userId)) {
            return
        }
        if (GuideFlags.isFirstPlayVideo()) {
            runCatching {
                var controller: Controller? = null
                val guideModel =
                    com.app.hubert.guide.model.HighlightOptions.Builder().setOnClickListener { controller?.remove() }.build()
                // Uses the same "guide1" label as showCreateGuide.
                controller = com.app.hubert.guide.NewbieGuide.with(activity).setLabel("guide1").alwaysShow(true)
                    .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(
                            tastTabContainer,
                            guideModel
                        ).setLayoutRes(LayoutRes2.playVideoGuide).setEverywhereCancelable(true)
                    )
                    .show()
            }
        }
    }

    fun showTabTour(activity:Activity, tastTabContainer:View) {
        if (TextUtils.isEmpty(ImSessionState.userId)) {
            return
        }

        if (GuideFlags.isFirstReceiveImMessage()) {
            // Unlike the other three methods, failures here are printed to the stack trace instead
            // of being silently dropped.
            try {
                var controller: Controller? = null
                val guideModel =
                    com.app.hubert.guide.model.HighlightOptions.Builder().setOnClickListener { controller?.remove() }.build()
                 controller = com.app.hubert.guide.NewbieGuide.with(activity).setLabel("guide2").alwaysShow(true)
                    .addGuidePage(
                        com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(
                            tastTabContainer,
                            guideModel
                        ).setLayoutRes(LayoutRes2.receiveMessageGuide)
                    )
                    .show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
