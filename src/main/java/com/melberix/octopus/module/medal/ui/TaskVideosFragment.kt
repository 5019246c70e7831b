package com.melberix.octopus.module.medal.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootFragment
import com.melberix.octopus.databinding.FragmentTaskVideoBinding
import com.melberix.octopus.model.resp.TaskVideo

/**
 * Grid of task videos. Build it with newInstance, which supplies the adapter.
 */
class TaskVideosFragment : RootFragment<FragmentTaskVideoBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_task_video

    override fun onBindView(view: View, bundle: Bundle?) {
        showContentView()
        with(mBinding().recyclerView) {
            // The adapter is set only by newInstance. A fragment built any other way shows an
            // empty grid.
            adapter = this@TaskVideosFragment.adapter
            // Three videos per row.
            layoutManager = GridLayoutManager(context, 3)
        }

    }

    override fun loadData() {}


    private var adapter: TaskVideosAdapter? = null

    companion object VideoListFactory {
        fun newInstance(videoList: List<TaskVideo>): TaskVideosFragment {
            val videosFragment = TaskVideosFragment()
            val adapter = TaskVideosAdapter()
            adapter.setVideos(videoList)
            videosFragment.adapter = adapter
            return videosFragment
        }
    }
}
