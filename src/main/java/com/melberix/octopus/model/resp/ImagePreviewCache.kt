/*
 * Process-wide singleton with one nullable Bitmap, where each assignment replaces the image seen
 * by all readers.
 */
package com.melberix.octopus.model.resp

import android.graphics.Bitmap

/**
 * 用来存放全局图片
 */
object ImagePreviewCache {

    var aimImage: Bitmap? = null
}
