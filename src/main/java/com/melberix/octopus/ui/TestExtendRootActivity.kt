/*
 * Defines a RootActivity subclass that only supplies its layout and keeps the default status-bar
 * setup; its other lifecycle hooks do nothing.
 */
package com.melberix.octopus.ui

import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.databinding.ActivityTestExtendRootBinding

class TestExtendRootActivity : RootActivity<ActivityTestExtendRootBinding>() {

    override fun getContentViewId(): Int = R.layout.activity_test_extend_root

    /**
     * Delegates to the parent, so the RootActivity default applies.
     */
    override fun useStatusBarInit() = super.useStatusBarInit()

    override fun initView(root: View, bundle: Bundle?) {
    }

    override fun refreshPageData() {

    }

}
