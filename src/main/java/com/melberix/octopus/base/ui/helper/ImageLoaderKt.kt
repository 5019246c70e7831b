/*
 * Forwards ImageView loads to the engine held in ImageEngineHolder. When no engine is set,
 * getEngine() returns null and every call here silently does nothing. Mode 0 means the input is a
 * URL and mode 2 means a drawable resource id. The plain ImageView variants pass zeroed options.
 * The ImageConfig variants copy the options the config holds.
 */
package com.melberix.octopus.base.ui.helper

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.melberix.im.listener.ToggleListener
import java.io.File

// The radius is not applied here; corners are set through ImageConfig.setCorner.
fun ImageView.with(
    radius: Float = ImageEngineHolder.defaultRadius
): ImageConfig {
    return ImageConfig(this)
}

/**
 * Flattens every option into one positional engine call; unused sources are passed as null, 0 or
 * an empty string.
 */
private fun dispatchLoad(
    mode: Int = 0,
    imageView: ImageView,
    input: String?,
    file: File?,
    @DrawableRes resId: Int,
    drawable: Drawable?,
    activity: Activity? = null,
    fragment: Fragment? = null,
    radius: Float = 0f,
    cornerType: ImageEngineCallback.CornerType? = null,
    @DrawableRes placeholder: Int,
    @DrawableRes error: Int,
    placeholderDrawable: Drawable? = null,
    errorDrawable: Drawable? = null,
    isCircle: Boolean,
    cacheStrategy: Int = 0
) {
    getEngine()?.loadResource(
        mode, imageView, input, file, resId, drawable, activity, fragment,
        radius, cornerType, placeholder, error, placeholderDrawable, errorDrawable,
        isCircle, cacheStrategy
    )
}

/**
 * Loads a URL with no placeholder, error image, corners or circle crop; only the cache strategy
 * can be chosen.
 */
fun ImageView.loadUrl(urlPath: String, cacheStrategy: Int = 0) {
    dispatchLoad(
        0, this, urlPath, null, 0, null, null, null,
        0f, null, 0, 0, null, null, false, cacheStrategy
    )
}

fun ImageConfig.loadUrlInConfig(
    urlPath: String
) {
    // The cache strategy is left at its default 0 for config-based loads.
    dispatchLoad(
        0,
        this.imageView,
        input = urlPath,
        file = null,
        resId = 0,
        drawable = null,
        activity = this.activity,
        fragment = this.fragment,
        radius = this.radius,
        cornerType = this.cornerType,
        placeholder = this.placeholderRes,
        error = this.errorRes,
        placeholderDrawable = this.placeholder,
        errorDrawable = this.errorDrawable,
        isCircle = this.circle
    )
}

fun ImageView.loadResource(
    @DrawableRes resId: Int,
    cacheStrategy: Int = 0
) {
    // Input is an empty string because the resource id carries the source in mode 2.
    dispatchLoad(
        2, this, "", null, resId, null, null, null,
        0f, null, 0, 0, null, null, false, cacheStrategy
    )
}

fun ImageConfig.loadResourceInConfig(
    @DrawableRes resId: Int
) {
    dispatchLoad(
        2,
        this.imageView,
        input = "",
        file = null,
        resId = resId,
        drawable = null,
        activity = this.activity,
        fragment = this.fragment,
        radius = this.radius,
        cornerType = this.cornerType,
        placeholder = this.placeholderRes,
        error = this.errorRes,
        placeholderDrawable = this.placeholder,
        errorDrawable = this.errorDrawable,
        isCircle = this.circle
    )
}

private fun loadImage(
    imageView: ImageView,
    remotePath: String,
    activity: Activity?,
    fragment: Fragment?,
    radius: Float,
    cornerType: ImageEngineCallback.CornerType?,
    toggleListener: ToggleListener?,
) {
    // Uses the engine's loadImage rather than loadResource, so a toggle listener can be passed and
    // no mode is needed.
    getEngine()?.loadImage(
        imageView, remotePath, activity, fragment,
        radius, cornerType, toggleListener
    )
}

fun getEngine(): ImageEngineCallback? {
    return ImageEngineHolder.engine
}

/**
 * Corners default to ALL, so a radius passed alone rounds every corner.
 */
fun ImageView.loadRemote(
    remotePath: String,
    activity: Activity? = null,
    fragment: Fragment? = null,
    radius: Float,
    cornerType: ImageEngineCallback.CornerType? = ImageEngineCallback.CornerType.ALL,
    toggleListener: ToggleListener?,
) {
    loadImage(
        this, remotePath, activity, fragment,
        radius, cornerType, toggleListener
    )
}
