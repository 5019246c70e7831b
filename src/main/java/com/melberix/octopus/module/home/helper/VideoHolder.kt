package com.melberix.octopus.module.home.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R

/**
 * Banner page holding a video player (layout banner_video).
 */
class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
    val player: Player = view.findViewById(R.id.banner_player)
}
