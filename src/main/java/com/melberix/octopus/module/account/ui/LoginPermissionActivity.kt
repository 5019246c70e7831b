/*
 * Hosts the permission fragment and one button. The button either asks for permissions again or,
 * once all are granted, stores that in KeyValueStore and opens HomeActivity. The fragment reports
 * each finished round through onRequestAllPermFinished.
 */
package com.melberix.octopus.module.account.ui

import android.os.Bundle
import android.view.View
import app.storage.KeyValueStore
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseActivity
import com.melberix.octopus.databinding.ActivityLoginPermissionBinding
import com.melberix.octopus.module.home.ui.HomeActivity

class LoginPermissionActivity : BaseActivity<ActivityLoginPermissionBinding>(),
    PermissionFragment.OnAllPermFinishedListener {
    private var permissionFragment: PermissionFragment? = null
    /**
     * Set to true only in onRequestAllPermFinished, and never set back to false.
     */
    private var allPermissionsGranted: Boolean = false


    override fun getContentViewId() = R.layout.activity_login_permission

    override fun initData() {

    }

    override fun refreshPageData() {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        permissionFragment = PermissionFragment.newInstance()
        permissionFragment?.setOnAllPermFinishedListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.login_permission_fragment, permissionFragment!!)
            .commit()

        mBinding().loginPermissionOkBtn.setOnClickListener { onGoMainClicked() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(-1, -1)
    }

    private fun onGoMainClicked() {
        SoundEffects
            .playButtonClick()
        // Until a full grant has been reported, pressing the button resets the fragment's request
        // instead of leaving.
        if (allPermissionsGranted) {
            KeyValueStore.put("LOGIN_PERMISSIONS_ALL_GRANTED", true)
            jumpActivity(this, HomeActivity::class.java)
            finish()
        } else {
            permissionFragment?.resetPermissionRequest()
        }
    }

    override fun onRequestAllPermFinished() {
        // A finished round with any permission denied leaves both the button label and the flag
        // unchanged.
        if (!PermissionFragment.areAllPermissionsGranted()) return
        mBinding().loginPermissionOkBtn.setText(R.string.go_main_page)
        allPermissionsGranted = true
    }

    override fun onResume() {
        super.onResume()
        // On each resume where every permission is already granted, the fragment's request is
        // reset again.
        if(PermissionFragment.areAllPermissionsGranted()) permissionFragment?.resetPermissionRequest()
    }

    companion object
}
