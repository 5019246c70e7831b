/*
 * Hosts a KittenFragment for the URL passed in the "url" extra, inside a common dialog-style
 * activity. start() packs the URL into a Bundle, and initDialogContentView() reads it back and
 * places the fragment in activity_web_frame. The stored fragment reference then receives forwarded
 * activity results and decides whether a back press is consumed.
 */
package com.melberix.octopus.module.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.databinding.ActivityCommonWebBinding
import com.melberix.octopus.module.kitten.ui.KittenFragment
import com.melberix.octopus.ui.CommonDialogActivity

class CreationActivityActivity : CommonDialogActivity<ActivityCommonWebBinding>() {

    private var fragment : KittenFragment? = null

    companion object {
        fun start(context: Context, url: String) {
            ActivityNavigator.startActivity(context, CreationActivityActivity::class.java, Bundle().apply {
                putString("url", url)
            })
        }
    }

    override fun getDialogContentViewId(): Int {
        return R.layout.activity_common_web
    }

    override fun getTitleString(): String {
        return ""
    }

    override fun initData() {
    }

    override fun initDialogContentView(view: View?, savedInstanceState: Bundle?) {
        showContentView()

        // A missing extra becomes an empty string, so the fragment is still created and shown.
        val url = intent.getStringExtra("url") ?: ""
        fragment = KittenFragment.newInstance(url)
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_web_frame, fragment!!)
            .commit()
    }

    override fun refreshPageData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (fragment == null) {
            super.onBackPressed()
            return
        }

        // Back handling is handed to the fragment. The activity closes itself only when the
        // callback reports that the press was not processed.
        fragment!!.addBackListener { isProcessed ->
            if (!isProcessed) {
                super.onBackPressed()
            }
        }
    }
}
