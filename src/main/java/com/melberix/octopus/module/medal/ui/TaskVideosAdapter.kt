/*
 * Displays task video cards in a RecyclerView. setVideos keeps only videos with a non-empty url,
 * replaces the whole list and refreshes every row. Each holder loads the cover, sets the title and
 * wires the play button to open VideoPlayActivity full screen. Views are looked up as nullable, so
 * a layout without one of the ids just skips that part.
 */
package com.melberix.octopus.module.medal.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.base.ui.helper.loadUrl
import com.melberix.octopus.model.resp.TaskVideo
import com.melberix.octopus.module.video.ui.VideoPlayActivity

class TaskVideosAdapter : RecyclerView.Adapter<TaskVideosAdapter.VideoViewHolder>() {

    /**
     * Only ever swapped whole by setVideos, never changed in place.
     */
    private var videos: List<TaskVideo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_task_video_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bind(videos[position])
    }

    override fun getItemCount(): Int = videos.size

    /**
     * TextUtils.isEmpty is true for null and for "", so of three videos whose urls are null, ""
     * and a real address, only the last is kept.
     */
    fun setVideos(value: List<TaskVideo>) {
        val videoList = ArrayList<TaskVideo>()
        for (task in value) {
            if (!TextUtils.isEmpty(task.url)) {
                videoList.add(task)
            }
        }
        this.videos = videoList
        // The list is replaced outright, so every row is refreshed.
        notifyDataSetChanged()
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverView: ImageView? = itemView.findViewById(R.id.video_cover)
        private val titleView: TextView? = itemView.findViewById(R.id.video_title)
        private val playButton: ImageView? = itemView.findViewById(R.id.video_play_btn)

        fun bind(task: TaskVideo) {
            coverView?.loadUrl(task.cover_url)
            // setVideos has already dropped the videos whose url is null or empty, so this branch
            // runs for each video it kept.
            task.url?.let { url ->
                playButton?.setThrottledClickListener { view ->
                    VideoPlayActivity.start(
                        view.context,
                        url,
                        task.title,
                        isShowFullScreen = true
                    )
                }
            }
            titleView?.text = task.title
        }
    }

}
