/*
 * Full-screen viewer for a medal certificate image whose URL comes in the intent built by start.
 * Glide loads the image as a bitmap, shows it and keeps it in mBitmap. The save button later
 * writes that bitmap to the gallery, and tapping the image closes the screen. Saving needs the
 * storage permission. Without it, a tip dialog explains the need and then asks for the permission,
 * and the save itself happens on a later tap.
 */
package com.melberix.octopus.module.medal.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityCheckCertificateBinding
import com.melberix.octopus.utils.ImageSaver
import com.melberix.octopus.utils.TimeUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import app.dialog.SimpleTipDialog
import app.rx.PermissionRequester

/**
 *
 * Description:勋章大图显示
 *
 */
class CheckCertificateActivity : RootActivity<ActivityCheckCertificateBinding>() {

  override fun getContentViewId() = R.layout.activity_check_certificate

  override fun refreshPageData() {
  }

  /**
   * Null until Glide delivers the image and again after onDestroy. A save tapped before the load
   * finishes shows the failure toast.
   */
  var mBitmap: Bitmap? = null

  override fun setupViews(contentView: View?, savedInstanceState: Bundle?) {
    // Missing extras fall back to empty strings. taskType is used only in the analytics event.
    val url = intent?.getStringExtra("certificate") ?: ""
    val taskType = intent?.getStringExtra("taskType") ?: ""
    showContentView()
    mBinding()?.let {
      Glide.with(this).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(
          resource: Bitmap, transition: Transition<in Bitmap>?
        ) {
          it.ivCertificate.setImageBitmap(resource)
          mBitmap = resource
        }
      })
      it.ivCertificate.setClickListener {
        finish()
      }
      it.saveCertificate.setThrottledClickListener {
        // The click event is tracked only when the permission is already granted, and it is sent
        // before the bitmap is checked.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          AnalyticsKeys.run {
            ClickEventTracker
                .trackClick(getClickEvent(), Pair(getTaskTypeKey(), taskType))
          }
          // The gallery file is named TimeUtils.currentTimeString() followed by .jpg.
          mBitmap?.let { bitmap ->
            ImageSaver.saveBitmapToGallery(
                this, "${TimeUtils.currentTimeString()}.jpg", bitmap
            )
            showToast(getString(R.string.str_im_photo_save_success))
          } ?: let {
            showToast(getString(R.string.str_im_photo_save_fail))
          }
        } else {
          SimpleTipDialog.showTipDialog(
              this,
              getString(R.string.str_permission_title_storage),
              getString(R.string.str_permission_title_storage_tips)
          ) {
            PermissionRequester.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {

            }
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ReportHelper.reportClick(3034)
  }

  override fun onDestroy() {
    super.onDestroy()
    mBitmap = null
  }

  companion object {
    /**
     * These extra keys must match the ones setupViews reads.
     */
    fun start(context: Context, picUrl: String, taskType: String) {
      val intent = Intent(context, CheckCertificateActivity::class.java)
      intent.putExtra("certificate", picUrl)
      intent.putExtra("taskType", taskType)
      context.startActivity(intent)
    }
  }
}
