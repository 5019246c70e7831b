/*
 * Shows system settings as a dialog activity with two controls: a row that logs a click and opens
 * the permission details screen, and an eye care switch. The switch state is held in
 * eyeCareModeEnabled, which is read once from SoftLightOverlay when the activity is built. The
 * switch icon is drawn from that field during setup. Each tap flips the field, logs an on or off
 * event, swaps the icon, and then applies the overlay with the new value, so the field and the
 * overlay change together.
 */
package com.melberix.octopus.module.personal.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.overlay.SoftLightOverlay
import app.tools.ui.setDebouncedClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivitySysSettingBinding
import com.melberix.octopus.module.home.ui.PermissionDetailsActivity
import com.melberix.octopus.ui.CommonDialogActivity
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class SystemSettingActivity : CommonDialogActivity<ActivitySysSettingBinding>(), View.OnClickListener {

    /**
     * This is read at construction, so a recreated activity reads the overlay state again instead
     * of keeping an old value.
     */
    private var eyeCareModeEnabled = SoftLightOverlay.isSoftLight()

    override fun initData() {
        ReportHelper.reportClick(3030)
    }

    override fun refreshPageData() {
    }

    override fun getTitleString(): String {
        return getString(R.string.system_setting)
    }

    override fun getDialogContentViewId(): Int = R.layout.activity_sys_setting

    override fun initDialogContentView(rootView: View?, savedInstanceState: Bundle?) {
        // rootView may be null, and then both lookups give null and neither control is wired, with
        // no error.
        showContentView()
        
        // 设备与授权按钮
        rootView?.findViewById<ConstraintLayout>(R.id.device_parent_setting)?.setDebouncedClickListener {
            ClickEventTracker.trackClick(AnalyticsKeys.names.permissionDetailClick)
            jumpActivity(it.context, PermissionDetailsActivity::class.java)
        }
        
        // 眼睛护理模式按钮
        rootView?.findViewById<ImageView>(R.id.iv_eye_care_mode)?.let { ivEyeCareMode ->
            // 初始化按钮状态
            if (eyeCareModeEnabled) {
                ivEyeCareMode.setImageResource(R.drawable.switcher_on)
            } else {
                ivEyeCareMode.setImageResource(R.drawable.switcher_off)
            }
            
            ivEyeCareMode.setClickListener {
                // The field is flipped first so that the event, the icon and applySoftLight all
                // see the new value: off, then a tap, gives true, the on event, switcher_on and
                // the overlay turned on.
                eyeCareModeEnabled = !eyeCareModeEnabled
                
                if (eyeCareModeEnabled) {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.eyeCarePage, 
                        AnalyticsKeys.names.eyeCareKey to AnalyticsKeys.names.eyeCareOnValue
                    )
                    ivEyeCareMode.setImageResource(R.drawable.switcher_on)
                } else {
                    ClickEventTracker.trackClick(
                        AnalyticsKeys.names.eyeCarePage, 
                        AnalyticsKeys.names.eyeCareKey to AnalyticsKeys.names.eyeCareOffValue
                    )
                    ivEyeCareMode.setImageResource(R.drawable.switcher_off)
                }
                
                // 实现保护眼睛的功能
                SoftLightOverlay.applySoftLight(this, eyeCareModeEnabled)
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
