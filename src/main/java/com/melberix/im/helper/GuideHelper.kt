package com.melberix.im.helper

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.app.hubert.guide.core.b_2
import com.melberix.im.GuideFlags
import com.melberix.im.LayoutRes2
import com.melberix.im.config.ImSessionState

object GuideHelper {
    fun showTabGuide(activity: Activity, tastTabContainer: View) {
        // Nothing is shown without a non-empty user id; each guide also needs its first-time flag.
        if (TextUtils.isEmpty(ImSessionState.getUserId())) {
            return
        }
        if (GuideFlags.isFirstJumpCreateDialogue()) {
            // runCatching discards any failure silently, so a guide that cannot be built is simply
            // skipped.
            runCatching {
                // Declared before the model because the model's click handler captures it; the
                // assignment below is visible to that handler by click time.
                var controller: b_2? = null
                val guideModel =
                    com.app.hubert.guide.model.b_2.a_2().b { controller?.k() }.a()
                controller = b.a.a.a.a_2.a(activity).d("guide2").b(true)
                    .a(
                        com.app.hubert.guide.model.a_2.l().b(
                            tastTabContainer,
                            guideModel
                        ).n(LayoutRes2.createDialogueGuide)
                    )
                    .e()
            }
        }
    }

    fun showCreateGuide(activity:Activity, ivCreate:ImageView,viewSendWork:View) {
        if (TextUtils.isEmpty(ImSessionState.getUserId())) {
            return
        }
        if (GuideFlags.isFirstJumpCreatePage()) {
            runCatching {
                var controller: b_2? = null
                val guideModel =
                    com.app.hubert.guide.model.b_2.a_2().b { controller?.k() }.a()
                // Both pages share one guideModel; the label "guide1" is also used by showTabHint.
                controller = b.a.a.a.a_2.a(activity).d("guide1").b(true)
                    .a(
                        com.app.hubert.guide.model.a_2.l().b(
                            ivCreate,
                            guideModel
                        ).n(LayoutRes2.createButtonGuide)
                    )
                    .a(
                        com.app.hubert.guide.model.a_2.l().b(
                            viewSendWork,
                            guideModel
                        ).n(LayoutRes2.sendWorkGuide)
                    )
                    .e()
            }
        }
    }

    fun showTabHint(activity:Activity, tastTabContainer:View) {
        if (TextUtils.isEmpty(ImSessionState.getUserId())) {
            return
        }
        if (GuideFlags.isFirstPlayVideo()) {
            runCatching {
                var controller: b_2? = null
                val guideModel =
                    com.app.hubert.guide.model.b_2.a_2().b { controller?.k() }.a()
                // Shares the label "guide1" with showCreateGuide.
                controller = b.a.a.a.a_2.a(activity).d("guide1").b(true)
                    .a(
                        com.app.hubert.guide.model.a_2.l().b(
                            tastTabContainer,
                            guideModel
                        ).n(LayoutRes2.playVideoGuide).m(true)
                    )
                    .e()
            }
        }
    }

    fun showTabTour(activity:Activity, tastTabContainer:View) {
        if (TextUtils.isEmpty(ImSessionState.getUserId())) {
            return
        }

        if (GuideFlags.isFirstReceiveImMessage()) {
            // Unlike the other guides, a failure here is printed rather than silently dropped.
            try {
                var controller: b_2? = null
                val guideModel =
                    com.app.hubert.guide.model.b_2.a_2().b { controller?.k() }.a()
                 // Shares the label "guide2" with showTabGuide.
                 controller = b.a.a.a.a_2.a(activity).d("guide2").b(true)
                    .a(
                        com.app.hubert.guide.model.a_2.l().b(
                            tastTabContainer,
                            guideModel
                        ).n(LayoutRes2.receiveMessageGuide)
                    )
                    .e()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
