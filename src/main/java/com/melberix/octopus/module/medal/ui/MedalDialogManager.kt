package com.melberix.octopus.module.medal.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.network.api.ClassApi
import com.melberix.octopus.model.resp.Medal
import com.melberix.octopus.module.medal.presenter.MedalData
import com.melberix.octopus.ui.CommonDialogFragment

/**
 * A single shared queue, so medal dialogs requested from any screen are shown one at a time in the
 * order they were queued.
 */
object MedalDialogManager {

    // Medal dialogs waiting to be shown; the next one runs when the current dialog is dismissed
    private val pendingActions = ArrayList<Runnable>()

    // True while a medal dialog from the queue is on screen
    private var isShowing = false

    /**
     * This starts only the head of the queue. Each dialog's dismiss calls this again, so the queue
     * drains one dialog per dismissal and stops when it is empty.
     */
    private fun runPending() {
        if (pendingActions.isEmpty()) {
            isShowing = false
            return
        }
        isShowing = true
        val action = pendingActions.removeAt(0)
        action.run()
    }

    fun fetchMedals(
        httpHelper: HttpRequestHelper?,
        apiService: ClassApi?,
        callback: (List<Medal>) -> Unit,
    ) {
        httpHelper?.request(
            apiService?.getMedalDisplay(),
            success = {
                val items = it.data?.items
                if (!items.isNullOrEmpty()) {
                    // Entries without a medal are dropped. When the list is null or empty the
                    // callback is never invoked, so nothing is queued.
                    callback(items.mapNotNull { item -> item.medal })
                }
            },
            hideToast = false,
            useDialog = false,
        )
    }

    fun enqueueMedals(
        medalList: List<Medal>,
        fragmentManager: FragmentManager,
        tag: String,
    ) {
        medalList.forEach { medal ->
            pendingActions.add(
                Runnable {
                    showMedalDialog(medal, fragmentManager, tag)
                }
            )
        }
        // When no dialog is showing, this starts the first of the newly queued dialogs. The others
        // wait for the dismiss chain.
        if (!isShowing) runPending()
    }

    private fun showMedalDialog(
        medal: Medal,
        fragmentManager: FragmentManager,
        dialogTag: String,
    ) {
        val medalData = MedalData.create(medal)
        // show() skips the dialog once state is saved, and no dismiss would then free the queue.
        if (fragmentManager.isStateSaved) {
            isShowing = false
            return
        }
        var dismissed = false
        // Dismissing the dialog, by the button or any other way, triggers the next pending medal.
        val dialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_medal_dialog)
            .setOnCreatedListener { view, dialog ->
                view.findViewById<TextView>(R.id.medal_dialog_title).text = medalData.title
                view.findViewById<ImageView>(R.id.medal_img).loadUrl(medalData.largeMedalUrl)
                view.findViewById<TextView>(R.id.medal_describe_text).text = medalData.acquireDesc
                view.findViewById<TextView>(R.id.medal_level_describe_text).text = medalData.levelDesc
                view.findViewById<View>(R.id.tv_medal_button).setThrottledClickListener {
                    MyMedalActivity.start(it.context, medal.task_type)
                    dialog.dismiss()
                }
            }
            .setDismissListener { dismissed = true; runPending() }
            .build()
        // A dialog closed with its screen, without a dismiss, frees the queue for later medals.
        dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && !dismissed) isShowing = false
        })
        dialog.show(fragmentManager, dialogTag)
    }
}
