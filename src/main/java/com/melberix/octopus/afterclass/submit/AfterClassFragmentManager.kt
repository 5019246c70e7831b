/*
 * Shows a full-size image or a video over an after-class screen by placing a fragment in
 * container_fragment and making a shared FrameLayout visible. State lives in a singleton, so
 * setContainerView must be called before the show methods can change visibility.
 * clearContainerView drops that reference when the screen goes away. Every fragment is added with
 * replace under one tag, so at most one is shown at a time. Closing it, through its own callback
 * or through removeTaggedFragment, removes it and hides the container.
 */
package com.melberix.octopus.afterclass.submit

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.melberix.octopus.R
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.classroom.ui.ClassRoomImageFragment
import com.melberix.octopus.module.video.ui.VideoFragment

object AfterClassFragmentManager {

    private var containerView: FrameLayout? = null
    private var fragmentTag = "after_class_fragment_tag"

    fun setContainerView(containerFragment: FrameLayout) {
        containerView = containerFragment
    }

    fun showImageFragment(mActivity: AfterClassActivity, url: String) {
        containerView?.visibility = View.VISIBLE
        // Throws if newInstance returns null.
        val fragment = ClassRoomImageFragment.newInstance(url)!!
        val itemClickListener = object : ClassRoomImageFragment.OnImageClickListener {
            // A tap on the image closes it.
            override fun onClick(view: View) = removeFragment(mActivity, fragment)
        }
        fragment.setOnImageClickListener(itemClickListener)
        replaceFragment(mActivity, fragment)
    }

    fun showVideoFragment(mActivity: AfterClassActivity, url: String) {
        containerView?.visibility = View.VISIBLE
        val fragment = VideoFragment.newInstance(
            url,
            isFullScreen = false,
            needCloseVideo = true
        )
        replaceFragment(mActivity, fragment)
        fragment.setBackListener(object : VideoFragment.OnBackClickListener {
            override fun onBackClick() = removeFragment(mActivity, fragment)
        })
        // Replay and play-complete events get empty handlers here.
        fragment.setReplayBtnClickListener { }
        fragment.setPlayCompleteListener { }
    }

    /**
     * False when no container has been set.
     */
    fun isContainerVisible() = containerView?.visibility == View.VISIBLE

    fun clearContainerView() {
        containerView = null
    }

    fun removeTaggedFragment(mActivity: AfterClassActivity) {
        containerView?.visibility = View.GONE
        // Looks the fragment up by the shared tag, so this works for both image and video without
        // keeping a reference.
        val fragment = mActivity.supportFragmentManager?.findFragmentByTag(fragmentTag)
        fragment?.let {
            mActivity.supportFragmentManager?.beginTransaction()?.remove(it)
                ?.commitAllowingStateLoss()
        }
    }

    private fun removeFragment(activity: AfterClassActivity?, fragment: Fragment) {
        containerView?.visibility = View.GONE
        activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)
            ?.commitAllowingStateLoss()
    }

    private fun replaceFragment(activity: AfterClassActivity?, fragment: Fragment) {
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.container_fragment, fragment, fragmentTag)
            ?.commitAllowingStateLoss()
    }
}
