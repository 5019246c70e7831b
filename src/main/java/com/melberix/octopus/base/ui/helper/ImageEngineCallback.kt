/*
 * Defines the image-loading contract that GlideImageEngine fulfils. loadImage takes a remote path
 * and reports success or failure through a ToggleListener. loadResource takes one of several
 * source kinds plus placeholder, error, caching and crop options. Both accept an optional activity
 * or fragment to scope the load, and a radius with a CornerType for rounding.
 */
package com.melberix.octopus.base.ui.helper

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.melberix.im.listener.ToggleListener
import java.io.File

interface ImageEngineCallback {
    fun loadImage(
        imageView: ImageView, remotePath: String,
        activity: Activity?,
        fragment: Fragment?,
        radius: Float,
        cornerType: CornerType?,
        listener:ToggleListener?
    )

    /**
     * In the shown engine, placeholderRes and errorRes of 0 mean "none", and a non-null Drawable
     * placeholder or error image overrides them.
     */
    fun loadResource(
        resType: Int,//1-文件，2-本地资源，3-drawable，其他-网络
        imageView: ImageView,
        urlPath: String?,
        localFile: File?,
        @DrawableRes resId: Int,
        drawable: Drawable?,
        activity: Activity?,
        fragment: Fragment?,
        radius: Float,
        cornerType: CornerType?,
        @DrawableRes placeholderRes: Int,
        @DrawableRes errorRes: Int,
        placeholder: Drawable?,
        errorDrawable: Drawable?,
        skipMemoryCache: Boolean,
        centerCrop: Int
    )

    /**
     * Passed through unchanged to the corner transformation; the shown engine ignores it when the
     * radius is 0f.
     */
    enum class CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT, OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT, DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }
}
