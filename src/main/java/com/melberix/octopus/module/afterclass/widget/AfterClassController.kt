package com.melberix.octopus.module.afterclass.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.model.resp.AfterClassHomepageDetails
import com.melberix.octopus.model.resp.AfterClassHomepageResp
import com.melberix.octopus.model.viewmodel.AfterClassCustomViewModel

/**
 * Side panel of the after-class homework screen: one tab per homework, the selected homework's
 * texts and media pagers, and the next/save/submit/exit actions. Decisions are left to the listener.
 */
class AfterClassController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface AfterClassListener {
        fun onTabSelected(tabIndex: Int, fromUser: Boolean)
        fun onActionClicked(actionId: Int, view: View)
        fun onImageClicked(url: String, forceShow: Boolean, view: View)
        fun onVideoClicked(url: String, forceShow: Boolean, view: View)
        fun onItemClicked(position: Int, view: View)

        object DEFAULT_ACTIONS {
            const val nextAction = 1
            const val saveAction = 2
            const val submitAction = 3
            const val exitAction = 4
        }
    }

    /** Index of the selected tab; -1 while none is selected. */
    var currentTab: Int = -1
        private set

    private var listener: AfterClassListener? = null
    private val llTabs: LinearLayout
    private val tvTitle: TextView
    private val tvDescription: TextView
    private val tvGoal: TextView
    private val tvHints: TextView
    private val pagers: List<AfterClassCustomVp>

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_after_class_controller, this)
        llTabs = findViewById(R.id.ll_tabs)
        tvTitle = findViewById(R.id.tv_title)
        tvDescription = findViewById(R.id.tv_description)
        tvGoal = findViewById(R.id.tv_goal)
        tvHints = findViewById(R.id.tv_hints)
        pagers = listOf(findViewById(R.id.vp_first), findViewById(R.id.vp_second), findViewById(R.id.vp_third))
        pagers.forEach { vp ->
            vp.setItemClickListener(object : AfterClassCustomVp.ItemClickListener {
                override fun onItemClicked(position: Int, url: String, type: Int?, view: View) {
                    listener?.onItemClicked(position, view)
                    if (type != 0) listener?.onVideoClicked(url, true, view) else listener?.onImageClicked(url, true, view)
                }
            })
        }
        mapOf(
            R.id.tv_action_next to AfterClassListener.DEFAULT_ACTIONS.nextAction,
            R.id.tv_action_save to AfterClassListener.DEFAULT_ACTIONS.saveAction,
            R.id.tv_action_submit to AfterClassListener.DEFAULT_ACTIONS.submitAction,
            R.id.tv_action_exit to AfterClassListener.DEFAULT_ACTIONS.exitAction
        ).forEach { (id, action) ->
            findViewById<View>(id).setThrottledClickListener { listener?.onActionClicked(action, it) }
        }
    }

    fun setListener(listener: AfterClassListener) {
        this.listener = listener
    }

    /** Asks the listener to open the tab; indexes outside the tabs are ignored. */
    fun selectTab(index: Int, fromUser: Boolean) {
        if (index in 0 until llTabs.childCount) listener?.onTabSelected(index, fromUser)
    }

    /** Marks the tab as selected without asking the listener. */
    fun setTabSelection(index: Int) {
        currentTab = if (index in 0 until llTabs.childCount) index else -1
        for (i in 0 until llTabs.childCount) llTabs.getChildAt(i).isSelected = i == currentTab
    }

    fun bindPage(resp: AfterClassHomepageResp, position: Int?, homework: AfterClassHomepageResp.HomeworksBean) {
        tvTitle.text = resp.page_title ?: homework.name
        llTabs.removeAllViews()
        resp.homeworks?.forEachIndexed { index, item ->
            val tab = inflate(context, R.layout.layout_after_class_tab, null) as TextView
            tab.text = item.name
            // Locked homework stays visible but dimmed; the listener decides whether it opens.
            tab.alpha = if (item.isIs_lock) 0.4f else 1f
            tab.setThrottledClickListener { selectTab(index, true) }
            llTabs.addView(tab)
        }
        setTabSelection(position ?: -1)
    }

    fun bindDetails(details: AfterClassHomepageDetails, homework: AfterClassHomepageResp.HomeworksBean, index: Int) {
        tvTitle.text = details.name ?: homework.name
        tvDescription.text = details.description
        tvGoal.text = details.goal
        tvHints.text = details.hints?.joinToString("\n") { it.description.orEmpty() }
        pagers[0].setDatas(toMedia(details.description_resources))
        pagers[1].setDatas(toMedia(details.explain_resources))
        pagers[2].setDatas(toMedia(details.hints?.flatMap { it.resources.orEmpty() }))
        setTabSelection(index)
    }

    /** An entry with a video url is a video (type 1) shown by its image, else an image (type 0). */
    private fun toMedia(resources: List<AfterClassHomepageDetails.DescriptionResourcesBean>?) =
        resources.orEmpty().map {
            if (it.video_url.isNullOrEmpty()) AfterClassCustomViewModel(it.image_url, "", 0)
            else AfterClassCustomViewModel(it.image_url, it.video_url, 1)
        }
}
