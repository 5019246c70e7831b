/*
 * Shows a dialog-style screen that lists notices fetched from the server and shows the details of
 * the one picked. setupRecycler builds the list and its adapter, and then loadBanners fills the
 * list. When a notice is shown, or when an unread one is clicked, it is marked read on the server
 * and its local is_new flag is cleared. selectedPosition is shared by the click handler and
 * RecyclerAdapter.convert, which uses it to choose the highlighted row. showBanner waits for the
 * first layout pass before sizing the cover image, so that it can scale it to the measured width.
 */
package com.melberix.octopus.module.notice.ui

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.databinding.ActivityAppNoticeBinding
import com.melberix.octopus.model.resp.BannerModel
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.ui.OpenWebViewActivity
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import org.joda.time.DateTime

class AppNoticeActivity : CommonDialogActivity<ActivityAppNoticeBinding>() {

    /**
     * Changed in place by loadBanners and never replaced after setup, so the adapter built on this
     * same list in setupRecycler sees new items once it is notified.
     */
    private var banners: MutableList<BannerModel.BannersBean>? = null
    private var adapter: RecyclerAdapter? = null
    /**
     * Compared with each row's adapter position in convert to pick the selected background; reset
     * to 0 on every successful reload.
     */
    private var selectedPosition = 0
    /**
     * Zero means the cover has not been measured yet; after the first layout pass the measured
     * width is cached and reused.
     */
    private var coverWidth = 0

    override fun getTitleString(): String {
        return getString(R.string.str_botice_center)
    }

    override fun getDialogContentViewId() = R.layout.activity_app_notice

    override fun initDialogContentView(contentView: View?, savedInstanceState: Bundle?) {
        contentBinding().c.findViewById<TextView>(R.id.tv_empty_tips).text = getString(R.string.str_notice_empty_tips)
    }

    /**
     * setupRecycler must run before loadBanners, because the success callback fills banners and
     * notifies the adapter that setup creates.
     */
    override fun initData() {
        showContentView()
        setupRecycler()
        loadBanners()
    }

    override fun refreshPageData() {
        loadBanners()
    }

    private fun setupRecycler() {
        banners = ArrayList()
        contentBinding().e.layoutManager = LinearLayoutManager(this)
        adapter = RecyclerAdapter(banners ?: ArrayList())
        contentBinding().e.adapter = adapter
        // The old row is notified before selectedPosition moves so its highlight is removed, then
        // the new row is redrawn. Clearing is_new locally means a second click on the same item
        // sends no further read request.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val bean = banners?.get(position)
            if (bean?.isIs_new == true) {
                markRead(bean.id)
            }
            bean?.isIs_new = false
            adapter?.notifyItemChanged(selectedPosition)
            selectedPosition = position
            adapter?.notifyItemChanged(position)
            showBanner(bean)
        }
    }

    private fun loadBanners() {
        httpHelper?.request(
            observable = apiService?.getBannersMore(),
            success = {
                banners?.clear()
                banners?.addAll(it.data.banners)
                if (banners.isNullOrEmpty()) {
                    contentBinding().b.visibility = View.GONE
                    contentBinding().c.visibility = View.VISIBLE
                } else {
                    // After each reload the first notice is selected and shown, so it counts as
                    // read right away if it was new.
                    selectedPosition = 0
                    showBanner(banners?.get(0))
                    if (banners?.get(0)?.isIs_new == true) {
                        banners?.get(0)?.run {
                            isIs_new = false
                            markRead(id)
                        }
                    }
                    contentBinding().c.visibility = View.GONE
                    contentBinding().b.visibility = View.VISIBLE
                    adapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * The request shows no dialog, hides its toast and ignores the result; the local is_new flag
     * has already been cleared by the caller.
     */
    private fun markRead(id: Int) {
        httpHelper?.request(
            observable = apiService?.readBanner(id),
            success = {},
            useDialog = false,
            hideToast = true
        )
    }

    // Runs the block once the cover image has a measured width.
    private fun runWhenCoverMeasured(onMeasured: () -> Unit) {
        if (coverWidth == 0) {
            // The listener removes itself on its first call, so it measures only once; later calls
            // take the cached path.
            val vto = contentBinding().d.viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                override fun onGlobalLayout() {
                    contentBinding().d.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    coverWidth = contentBinding().d.measuredWidth
                    onMeasured()
                }
            })
        } else {
            onMeasured()
        }
    }

    private fun showBanner(bean: BannerModel.BannersBean?) {
        if(TextUtils.isEmpty(bean?.image_url)){
            contentBinding().d.visibility = View.GONE
        }else {
            contentBinding().d.visibility = View.VISIBLE
            runWhenCoverMeasured {
                val params = contentBinding().d.layoutParams
                params.width = coverWidth
                val imageWidth = bean?.image_width ?: 0
                // Without a usable width the cover keeps its wrap_content height.
                params.height = if (imageWidth > 0) {
                    ((coverWidth * 1.0f * (bean?.image_height ?: 1)) / imageWidth).toInt()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
                contentBinding().d.layoutParams = params
            }
            // The load starts at once, while the sizing block may still be waiting for the first
            // layout.
            contentBinding().d.loadUrl(bean?.image_url ?: "")
        }
        contentBinding().g.text = bean?.content
        contentBinding().h.visibility =
            if (TextUtils.isEmpty(bean?.link_url)) View.GONE else View.VISIBLE
        // Set again on each showBanner call, so the click always opens the link of the notice
        // currently shown and records its title, subtitle and id.
        contentBinding().f.setThrottledClickListener {
            if (!TextUtils.isEmpty(bean?.link_url)) {

                OpenWebViewActivity.open(this, bean?.link_url ?: "")
                ClickEventTracker.trackClick(
                    AnalyticsKeys.clickEventKey(),
                    Pair(AnalyticsKeys.titleKey(), bean?.title ?: ""),
                    Pair(AnalyticsKeys.subtitleKey(), bean?.subtitle ?: ""),
                    Pair(AnalyticsKeys.idKey(), bean?.id?.toString() ?: ""),
                )
            }
        }
        // published_at is taken as seconds and multiplied by 1000 to get milliseconds; a missing
        // value becomes 0 milliseconds.
        contentBinding()?.i?.text = DateTime((bean?.published_at ?: 0) * 1000L)
            .toString(getString(R.string.str_date_time_format))
    }

    inner class RecyclerAdapter(datas: MutableList<BannerModel.BannersBean>) :
        BaseQuickAdapter<BannerModel.BannersBean, BaseViewHolder>(
            R.layout.item_recyclerview_app_notice, datas
        ) {

        override fun convert(helper: BaseViewHolder, item: BannerModel.BannersBean) {
            // The unread marker is hidden unless isIs_new is true, so a null flag counts as read.
            helper?.setBackgroundResource(
                R.id.content_container,
                if (helper?.adapterPosition == selectedPosition) {
                    R.drawable.shape_bg_app_notice_content_select
                } else {
                    R.drawable.shape_bg_app_notice_content
                }
            )
            helper?.setGone(R.id.iv_unread, !(item?.isIs_new ?: false))
            helper?.setText(R.id.tv_title, item?.title)
            helper?.setText(R.id.tv_content, item?.content)
        }
    }

}
