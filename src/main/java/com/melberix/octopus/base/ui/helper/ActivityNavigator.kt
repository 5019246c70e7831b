/*
 * Starts an activity with optional extras, a click sound and optional finishing of the caller.
 */
package com.melberix.octopus.base.ui.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melberix.im.SoundEffects
import com.melberix.octopus.utils.DeviceHelper

object ActivityNavigator {
    fun startActivity(
        context: Context,
        target: Class<*>,
        extras: Bundle? = null,
        finishCurrent: Boolean = false,
        playClick: Boolean = true
    ) {
        // The sound plays while the Intent is built, before startActivity is called.
        context.startActivity(Intent(context, target).apply {
            extras?.let { putExtras(it) }
            if (playClick) {
                SoundEffects.playButtonClick()
            }
        })
        // The transition override and finishCurrent apply only to an Activity; any other Context
        // ignores both.
        if (context is Activity) {
            if (DeviceHelper.isHuawei) {
                context.overridePendingTransition(0, 0)
            }
            if (finishCurrent) {
                context.finish()
            }
        }
    }
}
