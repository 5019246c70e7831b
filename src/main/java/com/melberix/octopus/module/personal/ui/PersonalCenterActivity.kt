/*
 * Opens the dialog-style personal center screen: initData passes code 3000 to
 * ReportHelper.reportClick, and the personal_center string becomes the title.
 */
package com.melberix.octopus.module.personal.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityPersonalCenterBinding
import com.melberix.octopus.ui.CommonDialogActivity

class PersonalCenterActivity : CommonDialogActivity<ActivityPersonalCenterBinding>() {

    override fun initData() {
        ReportHelper.reportClick(3000)
    }

    override fun getTitleString(): String {
        return getString(R.string.personal_center)
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_personal_center
    }

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {

        showContentView()
        // Uses the same activity_personal_center layout as the account screen, but fills
        // personal_fragment with the fragment from PersonalCenterFragment.create().
        // refreshPageData does nothing here.
        supportFragmentManager.beginTransaction()
            .replace(R.id.personal_fragment, PersonalCenterFragment.create())
            .commit()
    }

    override fun refreshPageData() {
    }
}
