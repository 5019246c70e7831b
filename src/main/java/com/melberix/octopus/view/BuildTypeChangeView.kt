/*
 * Inflated developer panel that shows the current API environment, opens or hides a radio group on
 * tap, and on a new choice saves that environment number and relaunches the app. Construction runs
 * inflate, then findView, then initData, and that order matters because initData uses the views
 * findView found.
 */
package com.melberix.octopus.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import app.storage.KeyValueStore
import com.blankj.utilcode.util.AppUtils
import com.melberix.octopus.R
import com.melberix.octopus.core.app.config.AppConfig

class BuildTypeChangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var tvCheck: TextView? = null
    private var rg: RadioGroup? = null

    init {
        inflate(context, R.layout.layout_build_type_change_view, this)
        findView()
        initData()
    }

    private fun findView() {
        tvCheck = findViewById<TextView>(R.id.tv_check)
        rg = findViewById<RadioGroup>(R.id.rg)
    }

    private fun initData() {
        // Hidden by default, and only the branch below makes it visible.
        visibility = GONE
        // The environment switcher is only shown outside release builds
        if ("APP_RELEASE" != "APP_RELEASE") {
            visibility = VISIBLE
            tvCheck?.text = "点我切换环境【${AppConfig.environment}】"
            tvCheck?.setOnClickListener {
                if (rg?.visibility != VISIBLE) {
                    rg?.visibility = VISIBLE
                } else {
                    rg?.visibility = GONE
                }
            }
            // Pre-selects the button for the stored environment, e.g. 2 checks rb_03; any other
            // value leaves nothing checked.
            when (AppConfig.environment) {
                1 -> rg?.check(R.id.rb_02)
                2 -> rg?.check(R.id.rb_03)
                3 -> rg?.check(R.id.rb_04)
                else -> {
                }
            }
            // The listener is attached after the initial check so the pre-selection does not save
            // and relaunch; each user choice writes 1 to 3 under APP_API_ENVIROMENT and then
            // restarts the app.
            rg?.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_02 -> KeyValueStore.put("APP_API_ENVIROMENT", 1)
                    R.id.rb_03 -> KeyValueStore.put("APP_API_ENVIROMENT", 2)
                    R.id.rb_04 -> KeyValueStore.put("APP_API_ENVIROMENT", 3)
                    else -> {
                    }
                }
                clearData()
                AppUtils.relaunchApp(true)
            }
        }
    }

    private fun clearData() {

    }
}
