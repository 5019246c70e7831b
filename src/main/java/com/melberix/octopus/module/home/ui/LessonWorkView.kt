/*
 * Shows a lesson work card with a cover image and a play button that opens the work in an editor
 * chosen by the IDE type. Callers set the cover, URL, work id and IDE type through the setters.
 * The click handler reads those fields only when the button is tapped, so the setters can be
 * called in any order before a tap.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tools.ui.setDebouncedClickListener
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ImageEngineCallback
import com.melberix.octopus.base.ui.helper.loadUrlInConfig
import com.melberix.octopus.base.ui.helper.with
import com.melberix.octopus.utils.ToastUtils

class LessonWorkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var workCoverUrl = ""
    private var workUrl = ""
    private var workId = ""
    private val myWorkMask: ImageView
    private val playButton: View
    private var pendingAction: Runnable? = null
    private var ideType: String = ""

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_lesson_work, this, true)

        playButton = rootView.findViewById(R.id.play_work_button)
        playButton.setDebouncedClickListener {
            // When pendingAction is set, it replaces the default launch entirely. The elvis branch
            // runs only when pendingAction is null, because run() otherwise returns Unit.
            pendingAction?.run() ?: run {
                // Without a work URL the tap does nothing, even on the wood path, which launches
                // by workId alone.
                if (TextUtils.isEmpty(workUrl)) return@setDebouncedClickListener
                SoundEffects.playButtonClick()
                //打开编程
                val lowType = ideType.lowercase()
                if (lowType.contains("wood")) {
                    if (lowType.contains("pc")) {
                        ToastUtils.showToast(
                            resources.getString(
                                R.string.str_pc_wood_not_support_in_lesson
                            )
                        )
                    } else
                        PythonProductActivity.launch(context, "", workId = workId)
                } else {
                    // Any type without "wood", including an empty one, falls through to the Kitten
                    // activity with the work URL.
                    KittenProductActivity.start(context, workUrl)
                }


            }
        }

        myWorkMask = rootView.findViewById(R.id.my_work_mask)
    }

    fun loadCover(workCoverURL: String) {
        workCoverUrl = workCoverURL
        // A transparent placeholder keeps the mask blank until the cover loads. The image is
        // rounded with radius 10 on the diagonal corners, starting top-left.
        myWorkMask.with()
            .setPlaceholderRes(R.drawable.drawable_transparent)
            .setCorner(10f, ImageEngineCallback.CornerType.DIAGONAL_FROM_TOP_LEFT)
            .loadUrlInConfig(workCoverURL)
    }

    fun setIdeType(ideType: String) {
        this.ideType = ideType
    }

    fun setWorkId(workId: String) {
        this.workId = workId
    }

    fun setWorkUrl(url: String) {
        workUrl = url
    }
}
