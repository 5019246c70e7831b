/*
 * Holds one shared image view and text view in global slots, which clear() sets back to null.
 */
package com.melberix.im

import android.widget.ImageView
import android.widget.TextView

object FullScreenViews {

    // 公共变量
    var imageView: ImageView? = null

    var textView: TextView? = null

    // 清除
    fun clear() {
        imageView = null
        textView = null
    }
}
