/*
 * Shows a trainer egg that opens the trainer screen once received, or an info dialog before that.
 * setEggState sets the image, the click action and the received overlay together, so each call
 * fully sets the view for one state.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.module.trainer.ui.TrainerActivity
import com.melberix.octopus.ui.CommonDialogFragment

class TrainerEggView : ConstraintLayout {
    private val eggImage: ImageView
    private val receiveEggImage: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_trainer_egg, this, true)
        eggImage = view.findViewById(R.id.egg_img)
        receiveEggImage = view.findViewById(R.id.get_egg_img)
    }

    /**
     * When not received, eggType is ignored and the type-202 image is shown. jumpUrl is used only
     * when received, and fragmentManager only when not.
     */
    fun setEggState(received: Boolean, eggType: Int, jumpUrl: String?, fragmentManager: FragmentManager?) {
        if (received) {
            // Egg type codes 202 and 203 have their own images, all others use the default egg
            val res: Int = if (eggType == 202) {
                R.drawable.egg_r_img
            } else if (eggType == 203) {
                R.drawable.egg_sr_img
            } else {
                R.drawable.egg_n_img
            }
            eggImage.setImageResource(res)
            eggImage.setThrottledClickListener { TrainerActivity.start(it.context, jumpUrl) }
            receiveEggImage.visibility = View.VISIBLE
        } else {
            eggImage.setImageResource(R.drawable.egg_r_img)
            eggImage.setThrottledClickListener { showEggDialog(fragmentManager) }
            receiveEggImage.visibility = View.GONE
        }
    }

    private fun showEggDialog(fragmentManager: FragmentManager?) {
        // With no FragmentManager the click does nothing; otherwise a cancellable dialog is shown
        // under the tag trainer_egg_dialog.
        if (fragmentManager == null) {
            return
        }
        CommonDialogFragment.newBuilder().setContentLayoutId(R.layout.layout_egg_dialog).setCancelable(true).build().show(fragmentManager, "trainer_egg_dialog")
    }
}
