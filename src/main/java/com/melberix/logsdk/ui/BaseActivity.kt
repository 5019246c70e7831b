/*
 * Base screen that hides the action bar and puts the window into fullscreen immersive mode. It
 * then inflates the subclass's layout and calls initView followed by initData. Whenever the system
 * bars reappear through an insets change, it hides them again. Logging in the LogManager config is
 * switched on in onResume and off in onDestroy. Subclasses supply layout, initView and initData.
 */
package com.melberix.logsdk.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.logging.LogManager
import app.logging.core.R
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Safe call, since there may be no support action bar to hide.
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        //隐藏状态栏布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout flags let content extend under the bars, the hide flags remove both bars,
            // and sticky immersive lets bars swiped into view hide again on their own.
            this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        setContentView(layout)
        ImmersionBar.with(this)
                .statusBarDarkFont(true
                        , 0.2f)
                .navigationBarColor(R.color.navigation_bar)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init()
        // initView runs before initData, so subclasses can build views and adapters that initData
        // then fills.
        initView()
        initData()
        // 监听系统UI显示状态
        window.decorView.setOnApplyWindowInsetsListener { _, insets ->
            // 当检测到状态栏或导航栏显示时，自动隐藏
            WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())
            // The insets are returned unchanged, so normal inset dispatch still happens after the
            // bars are hidden.
            insets
        }
    }

    override fun onDestroy() {
        val instance = LogManager
        // Nothing changes when getConfig returns null.
        instance.getConfig()?.logEnabled = false
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val instance = LogManager
        instance.getConfig()?.logEnabled = true
    }

    abstract val layout: Int

    abstract fun initView()

    abstract fun initData()
}
