/*
 * Holds load options for one ImageView. It is built fluently from ImageView.with() and read back
 * by loadUrlInConfig and loadResourceInConfig. All setters are private, and only setCorner and
 * setPlaceholderRes can change values, so the other options keep their defaults of null, 0 or
 * false.
 */
package com.melberix.octopus.base.ui.helper

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

class ImageConfig(val imageView: ImageView) {
    var activity: Activity? = null
        private set
    var fragment: Fragment? = null
        private set

    var radius: Float = 0f
        private set
    var cornerType: ImageEngineCallback.CornerType? = null
        private set

    @DrawableRes
    var placeholderRes: Int = 0
        private set
    var placeholder: Drawable? = null
        private set

    @DrawableRes
    var errorRes: Int = 0
        private set
    var errorDrawable: Drawable? = null
        private set

    var circle: Boolean = false
        private set

    /**
     * Sets radius and corner type together so the engine never sees one without the other.
     */
    fun setCorner(
        radius: Float,
        cornerType: ImageEngineCallback.CornerType
    ): ImageConfig {
        this.radius = radius
        this.cornerType = cornerType
        return this
    }

    fun setPlaceholderRes(@DrawableRes res: Int): ImageConfig {
        placeholderRes = res
        return this
    }

    /**
     * Equality and hashing use only imageView, so two configs for the same view are equal even
     * with different options.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageConfig) return false

        if (imageView != other.imageView) return false

        return true
    }

    override fun hashCode(): Int {
        return imageView.hashCode()
    }

    override fun toString(): String {
        return "ImageConfig(imageView=$imageView)"
    }
}
