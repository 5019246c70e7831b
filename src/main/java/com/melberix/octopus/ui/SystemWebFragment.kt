/*
 * Shows a web page in a WebView that is created in code and placed in the binding's web container.
 * The URL comes from the fragment arguments set by newInstance. loadData2 first checks the URL's
 * query for web_scale=true, which adds a grey background and side padding, and then builds and
 * loads the WebView.
 */
package com.melberix.octopus.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.databinding.FragmentWebBinding
import java.net.URI

class SystemWebFragment : BaseFragment<FragmentWebBinding>() {
    private val url: String?
        get() = arguments?.getString("url")
    private var webView: WebView? = null

    companion object {
        /**
         * The url is kept in the arguments bundle, so a fragment the system recreates loads it too.
         */
        fun newInstance(url: String) = SystemWebFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }

    override fun getLayoutId() = R.layout.fragment_web

    override fun loadData() {
    }

    override fun onBindView(root: View, bundle: Bundle?) {
        showContentView()
    }

    override fun loadData2() {
        url?.let { url ->
            kotlin.runCatching {
                // If URI can't parse the URL, or the URL has no query, runCatching absorbs the
                // failure and the page loads without padding.
                val uri = URI(url)
                val query = uri.query
                // This is a substring test, so the flag can sit anywhere in the query string.
                if (query.contains("web_scale=true")) {
                    getBinding().webContainer.setBackgroundColor(Color.parseColor("#E5E5E5"))
                    //左右两边各留出屏幕宽度 34.7% 的一半
                    val sidePadding = (ScreenUtils.getAppScreenWidth() * 0.347 / 2F).toInt()
                    getBinding().webContainer.setPadding(sidePadding, 0, sidePadding, 0)
                }
            }
            // A fragment that is no longer attached returns here, before any WebView is created.
            val context = context ?: return
            webView = WebView(context)
            // The -1 values are MATCH_PARENT, so the WebView fills the container inside any
            // padding.
            getBinding().webContainer.addView(webView, ConstraintLayout.LayoutParams(-1, -1))
            webView?.loadUrl(url)
        }
    }
}
