/*
 * Class-preparation screen with a permission status tip and two guide videos. The left video
 * depends on the chosen IDE type and the right one is fixed. Each video prefers server data from
 * the ClassPreparation passed to newInstance and falls back to built-in URLs and the layout's
 * title. onBindView binds both videos, setIdeType rebinds only the left one when the type changes,
 * and onResume refreshes the tip so it reflects permissions granted on the details screen.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.databinding.FragmentPrepareCourseBinding
import com.melberix.octopus.model.resp.ClassPreparation
import com.melberix.octopus.model.resp.ClassPreparationVideo
import com.melberix.octopus.module.account.ui.PermissionFragment
import com.melberix.octopus.module.video.ui.VideoPlayActivity
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class PrepareCourseFragment : RootFragment<FragmentPrepareCourseBinding>() {
    override fun getLayoutId(): Int = R.layout.fragment_prepare_course

    override fun loadData() {
    }

    private var classPreparation: ClassPreparation? = null
    /**
     * Starts as KITTEN, so setIdeType(KITTEN) on a fresh fragment returns early and the Kitten
     * video is the one bound by onBindView.
     */
    private var ideType: IDE_TYPE = IDE_TYPE.KITTEN

    /**
     * Grey text when every permission is granted, blue prompt text otherwise; it runs on each
     * resume.
     */
    private fun updatePermissionTip(){
        val permissionTipView = mBinding().preparePermissionTip
        if (PermissionFragment.areAllPermissionsGranted()){
            permissionTipView.text = getString(R.string.home_prepare_permission_tip)
            permissionTipView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_585858, null))
        }else{
            permissionTipView.text = getString(R.string.home_prepare_no_perm_tip)
            permissionTipView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_57b6ff, null))
        }
    }

    /**
     * The title is written before binding because bindVideoItem reads it back as the fallback
     * video name.
     */
    private fun refreshGuideVideos() {
        val videoUrl: String?
        val videoData: ClassPreparationVideo?
        when (ideType) {
            IDE_TYPE.KITTEN -> {
                mBinding().guideVideoTitleLeft.text = getString(R.string.home_prepare_kitten_class)
                videoUrl = "https://teaching-material-cdn.example/" +
                    "1583840267092guide_kitten.mp4"
                videoData = classPreparation?.kitten
            }
            IDE_TYPE.PYTHON -> {
                mBinding().guideVideoTitleLeft.text = getString(R.string.home_prepare_python_class)
                videoUrl = "https://teaching-material.example/" +
                    "1583840335741guide_python.mp4"
                videoData = classPreparation?.python
            }
        }
        bindVideoItem(
            mBinding().guideVideoCoverLeft,
            mBinding().playBtnLeft,
            videoUrl,
            mBinding().guideVideoTitleLeft.text.toString(),
            videoData
        )
    }

    /**
     * Server video data wins when present: its URL, its name (empty if null) and its cover are
     * used. Otherwise the built-in URL and the title are bound with the default cover argument.
     */
    private fun bindVideoItem(
        coverView: ImageView,
        playView: ImageView,
        videoUrl: String?,
        videoName: String,
        videoData: ClassPreparationVideo?
    ) {
        if (videoData != null) {
            bindVideoCover(
                coverView,
                playView,
                videoData.url,
                videoData.name ?: "",
                videoData.cover_url
            )
        } else {
            bindVideoCover(coverView, playView, videoUrl, videoName)
        }
    }


    /**
     * A null cover skips image loading. The click closure captures videoUrl and videoName at bind
     * time, so changing what plays requires another bind, as setIdeType does.
     */
    private fun bindVideoCover(
        coverView: ImageView,
        playView: ImageView,
        videoUrl: String?,
        videoName: String,
        coverUrl: String? = "" //如果videoData数据未返回会使用默认封面，
    ) {
        coverUrl?.let {
            coverView.loadUrl(it)
        }
        playView.setThrottledClickListener {
            // The clicked view's id picks which analytics event is tracked, left or right; any
            // other id tracks nothing.
            when (it.id) {
                mBinding().playBtnLeft.id -> ClickEventTracker.trackClick(AnalyticsKeys.leftGuideVideo())
                mBinding().playBtnRight.id -> ClickEventTracker.trackClick(AnalyticsKeys.rightGuideVideo())
            }
            // A null URL, possible when server data has none, still tracks the click but opens no
            // player.
            videoUrl?.let { url ->
                VideoPlayActivity.start(
                    it.context,
                    url,
                    videoName
                )
            }

        }
    }

    fun setIdeType(ideType: IDE_TYPE) {
        // Passing the same type returns early, so no rebinding or text writes happen.
        if (ideType == this.ideType) return
        this.ideType = ideType
        refreshGuideVideos()

    }

    enum class IDE_TYPE {
        KITTEN,
        PYTHON
    }

    override fun onResume() {
        super.onResume()
        updatePermissionTip()
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        val permissionLayoutView = mBinding().preparePermissionDetailsBtn
        permissionLayoutView.setThrottledClickListener {
            jumpActivity(it.context, PermissionDetailsActivity::class.java)
        }
        //左侧视频初始化
        refreshGuideVideos()
        //右侧视频初始化
        bindVideoItem(
            mBinding().guideVideoCoverRight,
            mBinding().playBtnRight,
            "https://teaching-material.example/1583840473721parent_service.mp4",
            mBinding().guideVideoTitleRight.text.toString(),
            classPreparation?.parent_service
        )
    }

    companion object {
        /**
         * The data is stored directly on the instance rather than in arguments. It may be null, in
         * which case both videos use built-in values.
         */
        fun newInstance(classPreparation: ClassPreparation?): PrepareCourseFragment {
            return PrepareCourseFragment().also {
                it.classPreparation = classPreparation
            }
        }
    }
}
