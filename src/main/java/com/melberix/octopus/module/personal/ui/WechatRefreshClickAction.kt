package com.melberix.octopus.module.personal.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Refresh in the WeChat QR dialog: hides the old code, shows the turning loading icon and asks
 * for a new code.
 */
internal class WechatRefreshClickAction(
    private val qrView: ImageView,
    private val qrLoading: ImageView,
    private val justLoadingTv: TextView,
    private val owner: PersonalAccountManageFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        qrView.visibility = View.INVISIBLE
        qrLoading.visibility = View.VISIBLE
        justLoadingTv.visibility = View.VISIBLE
        owner.animator.start()
        owner.bindWechat()
    }
}
