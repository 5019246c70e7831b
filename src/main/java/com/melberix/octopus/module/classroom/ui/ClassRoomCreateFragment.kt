/*
 * Hosts a tab strip and a ViewPager2 with swiping turned off that shows a video page, an image
 * page, or both, chosen by the type argument. loadData2 reads type, cover, video URL and video
 * type from the arguments and then builds AdapterFragmentPager, whose init reads those same fields
 * and any full-screen listener. For that reason, setFullScreenListener and
 * setOnPlayCompleteListener only take effect when called before loadData2. The public playback
 * methods reach the video page through the adapter's fragments map at key 0 and do nothing when
 * that page is absent.
 */
package com.melberix.octopus.module.classroom.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.jzvd.VideoFullScreenListener
import cn.jzvd.octopus.JZVideoContainer
import com.melberix.im.SoundEffects
import com.melberix.im.helper.GuideHelper
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.databinding.FragmentClassRoomCreateBinding
import com.melberix.octopus.module.video.ui.VideoFragment

class ClassRoomCreateFragment : BaseFragment<FragmentClassRoomCreateBinding>() {

    /**
     * Held until loadData2 hands it to the video page; it stays null if setOnPlayCompleteListener
     * was not called before then.
     */
    private var onPlayCompleteListener: JZVideoContainer.OnPlayCompleteListener? = null

    companion object {

        /**
         * A null videoType is stored as 0, while a null cover or videoUrl becomes an empty string
         * in loadData2.
         */
        fun newInstance(type: Int, cover: String?, videoUrl: String?, videoType: Int?): ClassRoomCreateFragment {
            val fragment = ClassRoomCreateFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("cover", cover)
            bundle.putInt("videoType", videoType ?: 0)
            bundle.putString("videoUrl", videoUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0
    private var videoType = 0
    private var fullScreenListener: VideoFullScreenListener? = null
    private var cover: String = ""
    private var videoUrl: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_class_room_create

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // Both tab handlers jump to their page without animation and swap the selected background
        // and the two text colors between tvTabSp and tvTabRw, so exactly one tab looks selected.
        mBinding().tvTabSp.setOnClickListener { it: View ->
            SoundEffects.playButtonClick()
            mBinding().viewpager.setCurrentItem(0, false)
            mBinding().tvTabSp.setBackgroundResource(R.drawable.shape_classroom_selected) // 设置背景
            mBinding().tvTabSp.setTextColor(Color.parseColor("#AD6F2A"))
            mBinding().tvTabRw.background = null
            mBinding().tvTabRw.setTextColor(Color.parseColor("#F3BB0E"))
        }
        mBinding().tvTabRw.setOnClickListener { it: View ->
            SoundEffects.playButtonClick()
            mBinding().viewpager.setCurrentItem(1, false)
            mBinding().tvTabSp.background = null
            mBinding().tvTabSp.setTextColor(Color.parseColor("#F3BB0E"))
            mBinding().tvTabRw.setBackgroundResource(R.drawable.shape_classroom_selected) // 设置背景
            mBinding().tvTabRw.setTextColor(Color.parseColor("#AD6F2A"))
        }
    }

    override fun loadData() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun loadData2() {
        arguments?.let {
            type = it.getInt("type", 0)
            cover  = it.getString("cover", "") ?: ""
            videoUrl = it.getString("videoUrl", "") ?: ""
            videoType = it.getInt("videoType", 0)
        }

        // 0 is the default when the argument is missing, so a fragment not built by newInstance
        // fails here before any page is created.
        if (type == 0)
            throw Throwable("type error")

        mBinding().viewpager.adapter = AdapterFragmentPager(this)
        // Keeps both pages alive offscreen; with user input disabled, pages change only through
        // the tab clicks.
        mBinding().viewpager.offscreenPageLimit = 2
        mBinding().viewpager.isUserInputEnabled = false
        // Type 1 hides the task tab, type 2 hides the video tab, and type 3 keeps both and shows
        // the tab guide over llTabContainer.
        when(type) {
            1 -> {
                // 视频类型
                mBinding().tvTabRw.visibility = View.GONE
            }

            2 -> {
                mBinding().tvTabSp.visibility = View.GONE
            }

            3 -> {
                // 视频+任务组
                currentActivity()?.let {
                    GuideHelper.showTabGuide(
                        it,
                        mBinding().llTabContainer
                    )
                }
            }
        }

        // With only the task tab visible, it starts out styled as selected because its click
        // handler has not run yet.
        if (type == 2) {
            mBinding().tvTabRw.setBackgroundResource(R.drawable.shape_classroom_selected) // 设置背景
            mBinding().tvTabRw.setTextColor(Color.parseColor("#AD6F2A"))
        }

        if (type == 1 || type == 3) {
            // For types 1 and 3, key 0 holds a VideoFragment, so this cast holds; createFragment
            // later returns these same instances.
            val fragment = (mBinding().viewpager.adapter as AdapterFragmentPager).fragments[0] as VideoFragment
            fragment.setPlayCompleteListener(onPlayCompleteListener)
        }
    }

    inner class AdapterFragmentPager(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * Key 0 is the video page and key 1 the image page; keys are fixed by the kind of page,
         * not by its position, and createFragment maps between the two.
         */
        val fragments = SparseArray<RootFragment<*>>()

        init {
            when (type) {
                1 -> {
                    val videoFragment = VideoFragment.newInstance(videoUrl, videoType = videoType)
                    // The listener is attached only if setFullScreenListener ran before the
                    // adapter was built.
                    if (fullScreenListener != null && videoFragment != null) {
                        videoFragment.setFullScreenListener(fullScreenListener!!)
                    }
                    fragments.put(0, videoFragment)
                }

                2 -> {
                    fragments.put(1, ClassRoomImageFragment.newInstance(cover))
                }

                3 -> {
                    val videoFragment = VideoFragment.newInstance(videoUrl, videoType = videoType)
                    if (fullScreenListener != null && videoFragment != null) {
                        videoFragment.setFullScreenListener(fullScreenListener!!)
                    }
                    fragments.put(0, videoFragment)

                    fragments.put(1, ClassRoomImageFragment.newInstance(cover))
                }
            }
        }

        /**
         * Maps positions onto keys: type 1 has one page at key 0, and type 2 has one page at key
         * 1, so its position 0 returns fragments[1]. Type 3 has both pages, so positions match
         * keys.
         */
        override fun createFragment(position: Int): Fragment {
            return when (type) {
                1 -> {
                    fragments[0]!! as Fragment
                }
                2 -> {
                    fragments[1]!! as Fragment
                }
                else -> {
                    fragments[position]!! as Fragment
                }
            }
        }

        /**
         * 1 for types 1 and 2, 2 for type 3.
         */
        override fun getItemCount(): Int = fragments.size()
    }

    fun setFullScreenListener(fullScreenListener: VideoFullScreenListener) {
        this.fullScreenListener = fullScreenListener
    }

    fun exitFullScreen() {
        // Returns early when the fragment has no activity; the as? cast yields null for type 2,
        // which has no key 0, so nothing is called.
        currentActivity() ?: return
        mBinding() ?: return
        val adapter = mBinding().viewpager.adapter as AdapterFragmentPager
        (adapter.fragments[0] as? VideoFragment)?.exitFullScreen()
    }

    fun pausePlayer() {
        // Needs loadData2 to have set the adapter; for type 2 the lookup gives null and the call
        // is skipped.
        val adapter = mBinding().viewpager.adapter as AdapterFragmentPager
        (adapter.fragments[0] as? VideoFragment)?.pausePlayer()
    }

    fun resumePlayback() {
        val adapter = mBinding().viewpager.adapter as AdapterFragmentPager
        (adapter.fragments[0] as? VideoFragment)?.resumePlayback()
    }

    fun setOnPlayCompleteListener(listener: JZVideoContainer.OnPlayCompleteListener) {
        onPlayCompleteListener = listener
    }

    fun setTabContainerVisible(visible: Boolean) {
        mBinding().llTabContainer.visibility = if(visible) View.VISIBLE else View.GONE
    }
}
