/*
 * Screen that shows the json extra as a browsable tree and lets the user post the separate content
 * extra through the log HTTP API after a confirm dialog. start packs the three extras, and
 * initView reads them back under the same keys, so those keys must stay in sync. The post sends
 * the configured access token and secret, or empty strings when no config exists. Its result and
 * errors both go to the shared no-op consumers, so the user gets no feedback either way.
 */
package com.melberix.logsdk.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.logging.LogManager
import app.sdk.logging.R
import app.log.LogHttpHelper
import app.rx.RxSchedulers
import app.debug.showWithImmersiveCheck
import com.yuyh.jsonviewer.library.JsonRecyclerView

/**
 * @Description Json详情页
 */
class JsonDetailsActivity : BaseActivity() {

    companion object {
        /**
         * title may be null, but json and content must be non-null.
         */
        fun start(context: Context, json: String, title: String?, content: String) {
            val intent = Intent(context, JsonDetailsActivity::class.java)
            intent.putExtra("json", json)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }

    override val layout: Int get() {
        return R.layout.activity_json_details
    }

    override fun initView() {
        val title = intent?.getStringExtra("title")
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title)!!.text = title
        }
        findViewById<TextView>(R.id.tv_send)?.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("温馨提示")
            builder.setMessage("确定发送详情信息给开发者吗？")
            builder.setNeutralButton("取消", DismissClickListener())
            builder.setPositiveButton("发送", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    // Dismissing first closes the dialog whatever happens to the request.
                    di?.dismiss()
                    // The catch only covers exceptions thrown while building and subscribing the
                    // request. Errors that are delivered later go to ErrorConsumer.
                    try {
                        LogHttpHelper.getInstance()
                            .api
                            .postError(
                                LogManager.getConfig()?.accessToken ?: "",
                                LogManager.getConfig()?.accessSecret ?: "",
                                intent?.getStringExtra("content") ?: "",
                                true
                            )
                            .compose((RxSchedulers.ioToMainTransformer()))
                            .subscribe(SuccessConsumer, ErrorConsumer)
                    } catch (e: Throwable) {
                    }
                }
            })
            builder.create().showWithImmersiveCheck(this)
        }
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener { finish() }
        val txtContent = findViewById<TextView>(R.id.tv_content)
        val recyclerView = findViewById<JsonRecyclerView>(R.id.rv_json)
        // If setup or binding throws, for example on malformed json, the catch reveals the
        // plain-text container and shows the raw string instead.
        try {
            recyclerView!!.setTextSize(16f)
            recyclerView.bindJson(intent?.getStringExtra("json"))
        } catch (e: Throwable) {
            e.printStackTrace()
            val nestedScrollView = findViewById<NestedScrollView>(R.id.container_text)
            nestedScrollView!!.visibility = View.VISIBLE
            txtContent!!.text = intent?.getStringExtra("json")
        }
    }

    override fun initData() {

    }
}
