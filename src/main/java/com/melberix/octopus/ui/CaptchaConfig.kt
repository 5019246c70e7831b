/*
 * Mutable holder for one captcha session: the result callback, weakly held input fields and views,
 * two state colours and a string callback.
 */
package com.melberix.octopus.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.R
import java.lang.ref.WeakReference

internal class CaptchaConfig(
    var captchaCallback: CaptchaCallback? = null,
    var firstEditTextRef: WeakReference<EditText>? = null,
    var secondEditTextRef: WeakReference<EditText>? = null,
    var viewRef: WeakReference<View>? = null,

    var textViewRef: WeakReference<TextView>? = null,
    var enableColor: Int = ResourcesCompat.getColor(
            Utils.getApp().getResources(),
            R.color.captcha_color_enable,
            null
    ),
    var unableColor: Int = ResourcesCompat.getColor(
            Utils.getApp().getResources(),
            R.color.captcha_color_unable,
            null
    ),
    var callback: ((String)->Unit)? = null

)
