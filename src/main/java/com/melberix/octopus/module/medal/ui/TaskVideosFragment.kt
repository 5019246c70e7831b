package com.melberix.octopus.module.medal.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.databinding.FragmentTaskVideoBinding
import com.melberix.octopus.model.resp.TaskVideo

/**
 * Grid of task videos. Build it with newInstance, which supplies the videos.
 */
class TaskVideosFragment : RootFragment<FragmentTaskVideoBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_task_video

    override fun onBindView(view: View, bundle: Bundle?) {
        showContentView()
        with(mBinding().recyclerView) {
            // The videos come only from newInstance's arguments. A fragment built any other way
            // shows an empty grid.
            adapter = this@TaskVideosFragment.adapter
            // Three videos per row.
            layoutManager = GridLayoutManager(context, 3)
        }

    }

    override fun loadData() {}


    /**
     * Built from the arguments, so a fragment that the system recreates shows the same videos.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter by lazy {
        TaskVideosAdapter().apply { setVideos(arguments?.getSerializable("videos") as? List<TaskVideo> ?: emptyList()) }
    }

    companion object VideoListFactory {
        fun newInstance(videoList: List<TaskVideo>): TaskVideosFragment {
            val videosFragment = TaskVideosFragment()
            videosFragment.arguments = Bundle().apply { putSerializable("videos", ArrayList(videoList)) }
            return videosFragment
        }
    }
}
