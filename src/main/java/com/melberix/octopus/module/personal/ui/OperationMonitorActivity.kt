/*
 * Opens a dialog-style screen that passes code 3002 to ReportHelper.reportClick in initData, takes
 * its title from the operation_monitor string, and fills its monitor_fragment container with a new
 * OperationMonitorFragment.
 */
package com.melberix.octopus.module.personal.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.ActivityOperationMonitorBinding
import com.melberix.octopus.ui.CommonDialogActivity

class OperationMonitorActivity : CommonDialogActivity<ActivityOperationMonitorBinding>() {

    override fun initData() {
        ReportHelper.reportClick(3002)
    }

    override fun getTitleString(): String {
        return getString(R.string.operation_monitor)
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_operation_monitor
    }

    /**
     * Each call places a fresh fragment: replace drops whatever already sits in monitor_fragment,
     * and commit schedules the change rather than running it at once.
     */
    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()
        supportFragmentManager.beginTransaction()
            .replace(R.id.monitor_fragment, OperationMonitorFragment.newInstance()).commit()
    }

    override fun refreshPageData() {
    }
}
