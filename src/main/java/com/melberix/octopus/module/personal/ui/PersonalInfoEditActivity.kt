/*
 * Hosts the personal info edit screen inside the common dialog activity. It reports click 3012 in
 * initData, sets the dialog title, and uses activity_personal_center as the content. It then puts
 * a new PersonalInfoEditFragment into the personal_fragment container.
 */
package com.melberix.octopus.module.personal.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityPersonalCenterBinding
import com.melberix.octopus.ui.CommonDialogActivity

class PersonalInfoEditActivity : CommonDialogActivity<ActivityPersonalCenterBinding>() {
    override fun initData() {

        ReportHelper.reportClick(3012)
    }

    override fun refreshPageData() {

    }

    override fun getTitleString(): String {
        return getString(R.string.personal_info_edit)
    }

    override fun getDialogContentViewId(): Int = R.layout.activity_personal_center

    override fun initDialogContentView(rootView: View?, savedInstanceState: Bundle?) {
        showContentView()
        // Using replace instead of add means a fragment restored into the container after
        // recreation is swapped out rather than stacked.
        supportFragmentManager.beginTransaction()
            .replace(R.id.personal_fragment, PersonalInfoEditFragment.newInstance())
            .commit()
    }
}
