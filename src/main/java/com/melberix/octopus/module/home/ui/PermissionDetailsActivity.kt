/*
 * Dialog-style activity that hosts the account module's permission fragment under a
 * device-permission title. Opening it sends one click report from initData. Once the dialog
 * content is ready, it shows the content view and places a PermissionFragment, created with true,
 * into the permission_fragment container. refreshPageData does nothing.
 */
package com.melberix.octopus.module.home.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityPermissionDetailsBinding
import com.melberix.octopus.module.account.ui.PermissionFragment
import com.melberix.octopus.ui.CommonDialogActivity

class PermissionDetailsActivity : CommonDialogActivity<ActivityPermissionDetailsBinding>() {
    override fun getDialogContentViewId(): Int = R.layout.activity_permission_details

    override fun getTitleString(): String = getString(R.string.title_device_permission)


    override fun initData() {
        ReportHelper.reportClick(3001)
    }

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()
        supportFragmentManager.beginTransaction()
            .replace(R.id.permission_fragment, PermissionFragment.newInstance(true)).commit()
    }

    override fun refreshPageData() {
    }
}
