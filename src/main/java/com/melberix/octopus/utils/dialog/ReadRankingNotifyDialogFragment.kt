/*
 * Shows a full-screen dialog that congratulates a user on a monthly ranking. The nested Builder
 * fills a private RankingInfo, which build hands to a new fragment. bindViews, run from
 * onCreateView, copies that data into the views, so every value must be set before show. Tapping
 * the certificate records a click and opens CheckCertificateActivity, and the close button
 * dismisses the dialog.
 */
package com.melberix.octopus.utils.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SpanUtils
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.module.home.ui.ImmersiveDialogFragment
import com.melberix.octopus.module.medal.ui.CheckCertificateActivity
import com.melberix.octopus.utils.convertDateFormat
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import app.overlay.SoftLightOverlay

class ReadRankingNotifyDialogFragment : ImmersiveDialogFragment() {

    /**
     * Plain data holder filled by the Builder; every field starts as an empty string.
     */
    private class RankingInfo {
        var url: String? = ""
        var nickname: String? = ""
        var time: String? = ""
        var rank: String? = ""
        var medalName: String? = ""
        var taskType: String? = ""
    }

    private var rankingLayout: ConstraintLayout? = null
    private var info = RankingInfo()
    /**
     * Runs on each view creation from onCreateView and reads whatever info the Builder supplied;
     * both clickable views use throttled listeners.
     */
    private fun bindViews(view: View) {
        val rankingName: TextView = view.findViewById(R.id.rankingName)
        val congratulation: TextView = view.findViewById(R.id.congratulation)
        val ivCertificate: ImageView = view.findViewById(R.id.ivCertificate)
        val close: ImageView = view.findViewById(R.id.close_ranking)
        rankingLayout = view.findViewById(R.id.readRanking)
        val time = info.time ?: ""
        close.setThrottledClickListener {
            dismiss()
        }
        ivCertificate.loadUrl(info.url ?: "")
        ivCertificate.setThrottledClickListener {
            // The click is recorded before the certificate screen starts, with the task type and
            // the read-ranking source as extra pairs.
            ClickEventTracker.apply {
                trackClick(
                    AnalyticsKeys.checkCertificateElement(),
                    AnalyticsKeys.taskTypeKey() to (info.taskType ?: ""),
                    AnalyticsKeys.sourceKey() to AnalyticsKeys.readRankingSource()
                )
            }
            CheckCertificateActivity.start(
                ivCertificate.context,
                info.url ?: "",
                info.taskType ?: ""
            )
        }
        // The time is reformatted from year-month to a two-digit month, and at most one character
        // is then dropped: 05 becomes 5, while 10 stays 10.
        var date = convertDateFormat(time, "yyyy-MM", "MM")
        // Show the month without a leading zero
        if (date?.startsWith("0")!!) {
            date = date!!.substring(1)
        }
        rankingName.text = info.nickname + ":"
        // SpanUtils applies setForegroundColor to the span just appended, so only the bracketed
        // medal name and the rank get the highlight color.
        val spanUtils = SpanUtils()
            .append(getString(R.string.congratulation_1))
            .append(date)
            .append(getString(R.string.congratulation_2))
            .append("[" + info.medalName + "]").setForegroundColor(ResourceUtils.getColor(R.color.color_FF7D00))
            .append(getString(R.string.congratulation_3))
            .append(info.rank ?: "").setForegroundColor(ResourceUtils.getColor(R.color.color_FF7D00))
            .append(getString(R.string.congratulation_4))
        congratulation.text = spanUtils.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so it is in place before the dialog is built; it removes the title area
        // and applies the custom theme.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no parent, the root's own layout params are not applied, and the size comes from
        // the window layout set in onStart.
        val view = inflater.inflate(R.layout.read_ranking_notify, null)
        bindViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // When the overlay mode is on at resume time, a color foreground covers the whole ranking
        // layout.
        if (SoftLightOverlay.isSoftLight()) {
            rankingLayout?.foreground = ResourceUtils.getDrawable(R.color.color_DEAD27)
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it is stretched to fill the screen here.
        if (dialog != null) {
            val dialogWindow: Window = dialog!!.window!!
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Allowing state loss lets show run after the host saved its state without throwing,
        // though the dialog may then not be restored.
        transaction.commitAllowingStateLoss()
    }

    class Builder {
        private var info = RankingInfo()
        fun withUrl(url: String): Builder {
            info.url = url
            return this
        }

        fun withMedalName(medalName: String): Builder {
            info.medalName = medalName
            return this
        }

        fun withNickname(nickname: String): Builder {
            info.nickname = nickname
            return this
        }

        fun withRank(rank: String): Builder {
            info.rank = rank
            return this
        }

        fun withTaskType(taskType: String): Builder {
            info.taskType = taskType
            return this
        }

        fun withTime(time: String): Builder {
            info.time = time
            return this
        }

        fun build(): ReadRankingNotifyDialogFragment {
            val instance = ReadRankingNotifyDialogFragment()
            // The fragment receives this same RankingInfo object, not a copy, so with calls made
            // after build still change the built fragment's data.
            instance.info = info
            return instance
        }
    }

    companion object {
        /**
         * Typical use is createBuilder, then the with calls, then build, then show with a
         * FragmentManager.
         */
        fun createBuilder(): Builder {
            return Builder()
        }
    }
}
