/*
 * Hosts an AgentWeb browser inside the fragment's webContainer. newInstance stores the url, the
 * cookies and two callbacks, and loadData2 picks a route. URLs ending in .pdf are downloaded once,
 * saved next to a copied pdfjs viewer and opened through a local file URL. URLs starting with oss:
 * are wrapped in AppConfig.OSS_LINK_URL, and anything else loads directly. loadUrl syncs the
 * cookies first, then builds AgentWeb with the chrome client and exposes a JS bridge object named
 * "_dsbridge". The pause, resume and destroy lifecycle calls are forwarded to AgentWeb.
 */
package com.melberix.octopus.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.FragmentWebBinding
import com.melberix.octopus.utils.js.InnerJavascriptInterface
import com.melberix.octopus.utils.js.JsBridge
import app.rx.RxSchedulers
import app.storage.KeyValueStore
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.WebChromeClient
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.net.URI

/**
 * 内置简易浏览器
 */
class WebFragment : BaseFragment<FragmentWebBinding>() {
    /**
     * These fields are set only by newInstance and are not stored in arguments. A fragment created
     * any other way has a null url, and loadData2 then loads nothing.
     */
    private var url: String? = null
    private var cookies: CookieHolder? = null
    private var agentWeb: AgentWeb? = null
    /**
     * This is invoked at most once, because the chrome client clears it after the first 100%
     * progress.
     */
    private var onLoadFinished: Function0<Unit>? = null
    private var onTitleReceived: ((String)->Unit)? = null

    companion object {
        fun newInstance(
            url: String,
            cookies: CookieHolder? = null,
            onLoadFinished: (() -> Unit)? = null,
            onTitleReceived: ((String) -> Unit)? = null,
        ): WebFragment {
            val webFragment = WebFragment()
            webFragment.url = url
            webFragment.cookies = cookies
            webFragment.onLoadFinished = onLoadFinished
            webFragment.onTitleReceived = onTitleReceived
            return webFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }

    
    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
    }

    override fun loadData() {
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress can reach 100 more than once, for example on redirects or reloads. Clearing
            // the callback keeps it to a single call.
            if (newProgress == 100) {
                onLoadFinished?.let {
                    it.invoke()
                    onLoadFinished = null
                }
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null title is passed on as an empty string.
            onTitleReceived?.invoke(title ?: "")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl(url: String, setting: Boolean = false) {
        AppLogger.debugByClass(this, "AgentWeb goes to $url")
        // sync cookie with web page
        cookies?.let { agg ->
            for (cookie in agg.cookieList) {
                AgentWebConfig.syncCookie(url, cookie)
            }
        }
        AgentWebConfig.debug()
        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mBinding().webContainer, ConstraintLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setWebChromeClient(chromeClient)
                .setAgentWebWebSettings(OctopusWebSettings(currentActivity()))
                .createAgentWeb()
                .ready()
                .go(url)


        val innerJavascriptInterface = InnerJavascriptInterface()
        // Page scripts reach JsBridge through the "_dsbridge" object.
        innerJavascriptInterface.addJS(JsBridge(), null)
        agentWeb?.jsInterfaceHolder?.addJavaObject("_dsbridge", innerJavascriptInterface)

        agentWeb?.agentWebSettings?.webSettings?.run {
            if (setting) {
                javaScriptEnabled = true
                allowFileAccess = true
                allowFileAccessFromFileURLs = true
                // Even for the local viewer, file URLs are not allowed universal access to other
                // origins.
                allowUniversalAccessFromFileURLs = false
            }
        }
    }

    private fun loadPdf(url: String) {
        showDialog(cancelable = true)
        // The cache key is the remote URL and the value is the local viewer URL, so each PDF is
        // downloaded once. The cached file is not checked for existence.
        val filePath = KeyValueStore.get<String>(url)
        if (TextUtils.isEmpty(filePath)) {
            service?.downloadFile(url)
                    ?.map { body: ResponseBody ->
                        val storePath = Utils.getApp().getDir("web_pdf", Context.MODE_PRIVATE).absolutePath
                        val pdfjsPath = storePath + File.separator + "pdfjs"
                        val internalPath = pdfjsPath + File.separator + "web"
                        // fill the pdfjs folder only when it is missing
                        if (!File(pdfjsPath).exists()) {
                            ResourceUtils.copyFileFromAssets("pdfjs", pdfjsPath)
                        }
                        // A millisecond timestamp name keeps each download in its own file.
                        val pdfFileName = System.currentTimeMillis().toString() + ".pdf"
                        val pdfPath = internalPath + File.separator + pdfFileName
                        FileOutputStream(pdfPath).use {
                            // The whole body is read into memory before it is written out.
                            it.write(body.byteStream().readBytes())
                            it.flush()
                        }
                        "file://$internalPath${File.separator}simpleviewer.html?file=$pdfFileName"
                    }
                    ?.compose(RxSchedulers.ioToMainTransformer())
                    ?.doOnError {
                        AppLogger.errorByClass(this, it.toString())
                        dismissDialog()
                    }
                    ?.subscribe({
                        KeyValueStore.put(url, it)// 缓存本地地址
                        showLocalPdf(it)
                    }, {
                    })
        } else {
            showLocalPdf(filePath)
        }
    }

    private fun showLocalPdf(localUrl: String) {
        loadUrl(localUrl, true)
        dismissDialog()
    }

    override fun loadData2() {
        url?.let {
            // web_scale=true narrows the page with side padding
            try {
                // URI.query is null when there is no query string, so contains throws here. That
                // exception, like a URISyntaxException, is caught below, and the layout is left
                // unchanged.
                val query = URI(it).query
                if (query.contains("web_scale=true")) {
                    mBinding().webContainer.setBackgroundColor(Color.parseColor("#E5E5E5"))
                    val width = ScreenUtils.getScreenWidth()
                    // For example, a 1080 px screen gives 1080 * 0.347 / 2 = 187.38, so 187 px of
                    // padding on each side.
                    val padding = (width * 0.347 / 2f).toInt()
                    mBinding().webContainer.setPadding(padding, 0, padding, 0)
                }

            } catch (ignore: Throwable) {
            }

            // The check runs on the full string, so a PDF URL with a query string goes to loadUrl
            // instead.
            if (it.endsWith(".pdf")) {
                loadPdf(it)
            } else if (it.startsWith("oss:")) {
                // The whole oss: string is appended as the link parameter without encoding.
                loadUrl("${AppConfig.OSS_LINK_URL}?link=$it")
            } else {
                loadUrl(it)
            }
        }
    }

    fun goBack(): Boolean {
        // Returns false before AgentWeb is built, as well as when AgentWeb reports no page to go
        // back to.
        return agentWeb?.back() ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        agentWeb?.webLifeCycle?.onDestroy()
        onTitleReceived = null
    }


    override fun onPause() {
        super.onPause()
        agentWeb?.webLifeCycle?.onPause()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }
}
