/*
 * Renders image messages without the shared bubble background. A local copy is shown at once with
 * rounded corners while the remote image is preloaded. Without one, showImage loads the remote URL
 * with a loading indicator, and LoadCallback hides it and offers a reload text on failure. Tapping
 * the image previews the local copy when present, else the remote one, and tapping the reload text
 * calls showImage again.
 */
package com.melberix.im.chat.item

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.AudioStaticIconRes
import com.melberix.im.IdRes2
import com.melberix.im.helper.ImageLoaderConfig
import com.melberix.im.helper.ImagePreviewConfig
import com.melberix.im.listener.ToggleListener
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemImageEntity

/**
 * 图片消息渲染器
 */
class ImageItemRenderer : BaseItemRenderer() {

    class LoadCallback(private val holder: BaseViewHolder?) : ToggleListener {
        /**
         * Called by the image loader when loading finishes; the loading indicator is hidden in
         * both cases, and the reload text is shown only when loading failed.
         */
        override fun onToggle(isLoaded: Boolean) {
            holder?.getView<ImageView>(IdRes2.ivLoading)?.visibility = View.GONE
            if (!isLoaded) {
                holder?.getView<TextView>(IdRes2.tvReload)?.visibility = View.VISIBLE
            }
        }
    }

    override fun hasBackground(): Boolean = false

    override fun convert(holder: BaseViewHolder?, entity: IMBaseItemEntity?) {
        if (entity == null || entity !is ItemImageEntity) {
            return
        }

        // Reset first so a recycled holder does not keep the reload text or spinner of an earlier
        // row.
        holder?.getView<TextView>(IdRes2.tvReload)?.visibility = View.GONE
        holder?.getView<ImageView>(IdRes2.ivLoading)?.visibility = View.GONE

        val contentView = holder?.getView<View>(IdRes2.content)
        val imageView = contentView?.findViewById<ImageView>(IdRes2.ivImage)

        if (!TextUtils.isEmpty(entity.localUrl)) {
            ImageLoaderConfig.get().loadRounded(entity.localUrl, 10f, imageView)
            ImageLoaderConfig.get().preload(mutableListOf(entity.imageUrl))
        } else {
            // The holder is asserted non-null here, so a null holder throws on this path.
            showImage(holder!!, entity.imageUrl)
        }

        imageView?.setOnClickListener { onImageClick(entity, this@ImageItemRenderer, it) }

        holder?.getView<TextView>(IdRes2.tvReload)?.setOnClickListener {
            onTextClick(this, holder, entity, it)
        }
    }

    private fun onImageClick(entity: IMBaseItemEntity, renderer: ImageItemRenderer, view: View) {
        val imgEntity = entity as ItemImageEntity
        if (!TextUtils.isEmpty(imgEntity.localUrl)) {
            ImagePreviewConfig.get().previewUrl(renderer.context, imgEntity.localUrl)
        } else {
            ImagePreviewConfig.get().previewUrl(renderer.context, imgEntity.imageUrl)
        }
    }

    private fun onTextClick(renderer: ImageItemRenderer, holder: BaseViewHolder?, entity: IMBaseItemEntity, view: View) {
        val imgEntity = entity as ItemImageEntity
        renderer.showImage(holder!!, imgEntity.imageUrl)
    }

    private fun showImage(holder: BaseViewHolder?, url: String?) {
        holder?.getView<TextView>(IdRes2.tvReload)?.visibility = View.GONE
        // Spinner shown and reload text hidden until LoadCallback reports the result.
        holder?.getView<ImageView>(IdRes2.ivLoading)?.visibility = View.VISIBLE

        val imageView = holder?.getView<ImageView>(IdRes2.ivImage)
        ImageLoaderConfig.get().loadScaled(context, 10f, url, imageView, LoadCallback(holder))
        // The loading indicator itself is filled from a static resource into ivLoading.
        ImageLoaderConfig.get().loadImage(context, AudioStaticIconRes.loading, holder?.getView<ImageView>(IdRes2.ivLoading))
    }

    override fun getContentView(holder: BaseViewHolder?): View? {
        return holder?.getView<View>(IdRes2.content)
    }
}
