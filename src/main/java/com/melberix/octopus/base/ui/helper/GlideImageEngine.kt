/*
 * Glide-backed implementation of ImageEngineCallback. Each call builds a RequestManager scoped to
 * the given fragment, else the activity, else the view's context. It then assembles RequestOptions
 * and starts a request into the ImageView. loadImage loads a string path and reports success or
 * failure through a ToggleListener. loadResource picks its source by resType and adds placeholder,
 * error, cache and crop settings, but attaches no listener. Corner rounding is added in both only
 * when a CornerType is given and the radius is non-zero.
 */
package com.melberix.octopus.base.ui.helper

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.melberix.im.listener.ToggleListener
import java.io.File

class GlideImageEngine: ImageEngineCallback {

    override fun loadImage(
        imageView: ImageView,
        remotePath: String,
        activity: Activity?,
        fragment: Fragment?,
        radius: Float,
        cornerType: ImageEngineCallback.CornerType?,
        listener: ToggleListener?
    ) {
        try {
            // The fragment takes precedence over the activity, so a request tied to a fragment
            // follows that fragment's lifecycle rather than the whole activity's.
            val manager: RequestManager = when {
                fragment != null -> Glide.with(fragment)
                activity != null -> Glide.with(activity)
                else -> Glide.with(imageView.context)
            }
            val options = RequestOptions()

            // The radius arrives in dp and is converted to pixels before being handed to
            // CornerTransformation; a radius of 0f or a null cornerType skips rounding entirely.
            if (cornerType != null && radius != 0f) {
                options.transform(
                    CornerTransformation(
                        SizeUtils.dp2px(radius), 0,
                        cornerType
                    )
                )
            }

            val requestBuilder = manager
                .load(remotePath)
                .apply(options)

            // Bridges Glide's callbacks to the caller's ToggleListener; a null listener makes the
            // callbacks no-ops.
            requestBuilder.listener(GlideLoadListener(listener))

            requestBuilder.into(imageView)
        } catch (throwable: Throwable) {
            // load errors are deliberately ignored
        }
    }

    override fun loadResource(
        resType: Int,
        imageView: ImageView,
        urlPath: String?,
        localFile: File?,
        resId: Int,
        drawable: Drawable?,
        activity: Activity?,
        fragment: Fragment?,
        radius: Float,
        cornerType: ImageEngineCallback.CornerType?,
        placeholderRes: Int,
        errorRes: Int,
        placeholder: Drawable?,
        errorDrawable: Drawable?,
        skipMemoryCache: Boolean,
        centerCrop: Int
    ) {
        try {
            val manager: RequestManager = when {
                fragment != null -> Glide.with(fragment)
                activity != null -> Glide.with(activity)
                else -> Glide.with(imageView.context)
            }

            var options: RequestOptions = RequestOptions()

            // A Drawable placeholder wins over a resource id; a resource id of 0 means none. The
            // error image follows the same precedence.
            if (placeholder != null) {
                options.placeholder(placeholder)
            } else if (placeholderRes != 0) {
                options.placeholder(placeholderRes)
            }

            if (errorDrawable != null) {
                options.error(errorDrawable)
            } else if (errorRes != 0) {
                options.error(errorRes)
            }

            // Only set when true, so by default the memory cache stays in use.
            if (skipMemoryCache) {
                options.skipMemoryCache(skipMemoryCache)
            }

            // centerCrop is an Int flag, and only the value 1 turns cropping on.
            if (centerCrop == 1) {
                options = options.centerCrop()
            }

            if (cornerType != null && radius != 0f) {
                if (options == null) {
                    options = RequestOptions()
                }
                options.transform(
                    CornerTransformation(
                        SizeUtils.dp2px(radius), 0,
                        cornerType
                    )
                )
            }

            var requestBuilder: RequestBuilder<Drawable>? = null
            // resType 1 loads localFile, 2 loads resId and 3 loads drawable. Any other value, for
            // example 0, loads urlPath. Only the argument that matches resType is read.
            when (resType) {
                1 -> requestBuilder = manager
                    .load(localFile)
                2 -> requestBuilder = manager
                    .load(resId)
                3 -> requestBuilder = manager.load(drawable)
                else -> requestBuilder = manager.load(urlPath)
            }
            if (options != null) {
                requestBuilder = requestBuilder.apply(options)
            }

            requestBuilder.into(imageView)
        } catch (throwable: Throwable) {
            // load errors are deliberately ignored
        }
    }

    /**
     * Reports true to the ToggleListener when the image is ready and false when loading fails.
     */
    private class GlideLoadListener(private val listener: ToggleListener?) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (listener != null) {
                listener.onToggle(true)
            }
            // Returning false leaves Glide's own handling in place, so it still sets the resource
            // (or the error image) on the target after the listener is told.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            if (listener != null) {
                listener.onToggle(false)
            }
            return false
        }

    }
}
