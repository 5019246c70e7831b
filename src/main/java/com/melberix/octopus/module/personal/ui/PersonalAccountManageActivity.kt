/*
 * Opens a dialog-style account management screen. initData passes code 3013 to
 * ReportHelper.reportClick, and the title is the account_manage string. The personal_fragment
 * container in the shared activity_personal_center layout receives a new
 * PersonalAccountManageFragment. Activity results pass through MelbeRixAccount before the base
 * class sees them.
 */
package com.melberix.octopus.module.personal.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityPersonalCenterBinding
import com.melberix.octopus.ui.CommonDialogActivity

class PersonalAccountManageActivity : CommonDialogActivity<ActivityPersonalCenterBinding>() {

    override fun initData() {
        ReportHelper.reportClick(3013)
    }

    override fun getTitleString(): String {
        return getString(R.string.account_manage)
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_personal_center
    }

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()
        // Replace removes any fragment already in personal_fragment, and commit only schedules the
        // transaction, so the fragment is attached after this method returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.personal_fragment, PersonalAccountManageFragment.newInstance())
            .commit()
    }

    override fun refreshPageData() {
    }

    /**
     * Forwards results to MelbeRixAccount before the base class handles them, so flows it starts
     * from this activity get their result. Super still runs afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MelbeRixAccount.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
