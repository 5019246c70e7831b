/*
 * Passes a class task between screens: openMedalPage writes the task as JSON plus the point's name
 * and id into a bundle, and parseMedalParams reads the same three keys back into MedalParams. The
 * after-class screen is a special case that takes string ids instead of the bundle.
 */
package com.melberix.octopus.feature.medal.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melberix.im.helper.JsonUtil
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.Task
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.utils.ToastUtils
import com.google.gson.Gson

object MedalNavigator {

    /**
     * Returns null only for a null intent; a missing point_id reads as -1, the same default that
     * openMedalPage writes.
     */
    fun parseMedalParams(intent: Intent?): MedalParams? = intent?.let {
        MedalParams(
            JsonUtil.gson.fromJson(it.getStringExtra("class_task"), Task::class.java),
            it.getStringExtra("course_name"),
            it.getLongExtra("point_id", -1)
        )
    }

    fun openMedalPage(context: Context, medalActivity: Class<out Activity>, value: Task?, selectedPoint: Point?) {
        // With a null task the bundle stays empty, so the target activity gets no extras.
        val bundle = Bundle().also {
            value?.let { task ->
                it.putString("class_task", Gson().toJson(task))
                it.putString("course_name", selectedPoint?.name)
                it.putLong("point_id", selectedPoint?.id ?: -1)
            }
        }

        if (medalActivity == AfterClassActivity::class.java) {
            // Case-insensitive prefix test: an ide_type of "PC_Wood" becomes "pc_wood", which
            // shows a toast and opens no screen.
            if (selectedPoint?.ide_type?.lowercase()?.startsWith("pc_wood") == true) {
                ToastUtils.showToast(context.getString(R.string.str_pc_wood_not_support_in_homework))
            } else {
                AfterClassActivity.start(
                    context = context,
                    subject_id = value?.subject_id?.toString() ?: "",
                    point_id = value?.point_id?.toString() ?: ""
                )
            }
        } else {
            ActivityNavigator.startActivity(
                context = context,
                target = medalActivity,
                extras = bundle
            )
        }
    }
}
