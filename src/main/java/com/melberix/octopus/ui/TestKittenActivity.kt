/*
 * Hosts a KittenFragment in fragment_container and lets a button make the fragment play a fixed
 * media path. launch packs url and productUrl into the extras, and initView reads them back.
 * initView reuses a fragment the system restored, or else creates and adds a new one. Activity
 * results are passed on to that same fragment.
 */
package com.melberix.octopus.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.helper.ActivityNavigator
import com.melberix.octopus.databinding.ActivityTestKittenBinding
import com.melberix.octopus.module.kitten.ui.KittenFragment

class TestKittenActivity : RootActivity<ActivityTestKittenBinding>() {
    private var kittenFragment: KittenFragment? = null

    override fun getContentViewId(): Int = R.layout.activity_test_kitten

    companion object {
        /**
         * Both strings default to empty, so a caller can open the screen with no arguments.
         */
        fun launch(
            context: Context,
            url: String = "",
            productUrl: String = ""
        ) {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("productUrl", productUrl)
            ActivityNavigator.startActivity(context, TestKittenActivity::class.java, bundle)
        }
    }


    override fun initView(root: View, bundle: Bundle?) {
        showContentView()
        val url = intent?.getStringExtra("url") ?: ""
        val productUrl = intent?.getStringExtra("productUrl")
        // After the activity is recreated, the fragment manager already holds the fragment.
        // Looking it up first keeps a second copy from being added to the container.
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? KittenFragment
        // A restored fragment keeps its own arguments; the url from the intent is used only for a
        // new one.
        kittenFragment = restored ?: KittenFragment.newInstance(url)
        // 添加 kitten fragment 到 container 中
        if (restored == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, kittenFragment!!)
                .commit()
        }
        mBinding().b.setOnClickListener {
            playDefaultVideo()
        }
    }

    private fun playDefaultVideo() {
        val path = "https://cdn.app.example/dev/71/1589877005291水晶少女第五课完整 (1)_1615450864824_9ef2cd0a-e9fa-4e30-9c83-a098d03aad87.bcm"
        // Sends the path and true to the fragment's JavaScript bridge. Nothing happens if the
        // field is still null.
        kittenFragment?.callJsFunction(path, true)
    }

    override fun refreshPageData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards each result after the parent's handling, so the fragment sees results from
        // activities it started.
        kittenFragment?.handleActivityResult(requestCode, resultCode, data)
    }
}
