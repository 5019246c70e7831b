/*
 * Plays one video by placing a VideoFragment in this screen's container, configured entirely from
 * intent extras. start packs a url, a title and three display flags into a Bundle and launches
 * through ActivityNavigator. initData reads the same keys back and builds the fragment. The key
 * strings and the boolean defaults in both places must stay in step, or a launch with omitted
 * extras plays differently.
 */
package com.melberix.octopus.module.video.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseActivity
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.databinding.ActivityVideoPlayBinding

class VideoPlayActivity : BaseActivity<ActivityVideoPlayBinding>() {

    override fun getContentViewId(): Int = R.layout.activity_video_play

    override fun refreshPageData() {

    }

    override fun initData() {
        intent?.let {
            // A missing or empty "url" extra becomes "", so newInstance never receives a null url,
            // while a null title is passed through unchanged.
            val videoFragment = VideoFragment.newInstance(
                if (it.getStringExtra("url").isNullOrEmpty()) "" else it.getStringExtra("url")!!,
                it.getStringExtra("title"),
                it.getBooleanExtra("isFullScreen", true),
                it.getBooleanExtra("needTitle", false),
                it.getBooleanExtra("isShowFullScreen", true)
            )
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.container_fragment, videoFragment!!).commit()
        }
    }

    override fun setupViews(contentView: View?, savedInstanceState: Bundle?) {
        showContentView()
    }

    companion object {
        /**
         * Only url is required; start(ctx, "u") sends title "" with isFullScreen true, needTitle
         * false and isShowFullScreen true, matching the fallbacks initData uses.
         */
        fun start(
            context: Context,
            url: String,
            title: String? = "",
            isFullScreen: Boolean = true,
            needTitle: Boolean = false,
            isShowFullScreen: Boolean = true
        ) {
            val params = Bundle()
            params.putString("url", url)
            params.putString("title", title)
            params.putBoolean("isFullScreen", isFullScreen)
            params.putBoolean("needTitle", needTitle)
            params.putBoolean("isShowFullScreen", isShowFullScreen)
            ActivityNavigator.startActivity(context, VideoPlayActivity::class.java, params)
        }
    }
}
