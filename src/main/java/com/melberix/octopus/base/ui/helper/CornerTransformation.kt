package com.melberix.octopus.base.ui.helper

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Rounds the given corners of a loaded image; the corner names are those of glide-transformations.
 */
class CornerTransformation(radius: Int, margin: Int, cornerType: ImageEngineCallback.CornerType) :
    RoundedCornersTransformation(radius, margin, CornerType.valueOf(cornerType.name))
