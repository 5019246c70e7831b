package com.melberix.octopus.module.home.helper

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R

/**
 * Banner page holding one image (layout fragment_img).
 */
class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.banner_image)
}
