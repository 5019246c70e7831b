package com.melberix.octopus.module.home.helper

import android.content.Context
import com.youth.banner.indicator.RectangleIndicator

/**
 * The landing page banner's page indicator: the banner library's rectangle indicator.
 */
class CustomRectangleIndicator(context: Context?) : RectangleIndicator(context)
