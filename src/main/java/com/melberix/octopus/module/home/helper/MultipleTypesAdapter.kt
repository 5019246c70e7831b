/*
 * Banner adapter that picks a layout per item from BannerItem.type: type 2 builds a video holder
 * backed by the IJK media engine with a cover image, type 1 builds an image holder loaded from the
 * URL. The type is read from the real data item for each position, the holder is created for that
 * type, and binding fills it and records it by position. Unknown types get the image layout but
 * are left unfilled when bound.
 */
package com.melberix.octopus.module.home.helper

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZDataSource
import cn.jzvd.octopus.JZMediaIjk
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.loadUrl
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class MultipleTypesAdapter(list: List<BannerItem>) : BannerAdapter<BannerItem, RecyclerView.ViewHolder>(list) {

    /**
     * Holders that have been bound, keyed by adapter position; append adds a new key or replaces
     * an existing one.
     */
    private val viewHolders = SparseArray<RecyclerView.ViewHolder>()

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: BannerItem?, position: Int, size: Int) {

        when (holder?.itemViewType) {

//            视频类型
            2 -> {
                val videoHolder = holder as VideoHolder
                viewHolders.append(position, videoHolder)
                // Null URLs become empty strings; the player is prepared with an empty second
                // argument and index 0 using the IJK media class.
                videoHolder.player.setUp(JZDataSource(data?.url ?: "", ""), 0, JZMediaIjk::class.java)
                videoHolder.player.posterImageView.loadUrl(data?.coverUrl ?: "")
            }

//            图片
            1 -> {
                val imageHolder = holder as ImageHolder
                viewHolders.append(position, imageHolder)
                imageHolder.imageView.loadUrl(data?.url ?: "")
            }

        }

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
//            视频类型
            2 -> VideoHolder(BannerUtils.getView(parent, R.layout.banner_video))
//            图片
            1 -> ImageHolder(BannerUtils.getView(parent, R.layout.fragment_img))

            else -> ImageHolder(BannerUtils.getView(parent, R.layout.fragment_img))
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Throws if the data for this position is null, so every item in the list must be
        // non-null.
        return getRealData(position)!!.type
    }
}
