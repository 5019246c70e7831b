/*
 * Hosts a web-based Python editor and keeps track of what it has loaded. onBindView reads the
 * arguments stored by create, then initPythonView sets up the view with a PythonCallback helper
 * and loads the page with the account token as a cookie. When the helper reports a state change,
 * it opens the starting work: first by work id, else by CDN url, else from inline content. After
 * that load, workContent is refreshed from the editor, and checkWorkModified compares it against
 * the editor's live content. Public methods check whether pythonCallback exists before calling it,
 * because it only exists after onBindView; save results reach saveListener as a work id string.
 */
package com.melberix.octopus.module.kitten.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.ImageView
import app.logging.LogManager
import cn.melberix.android.account.MelbeRixAccount
import com.blankj.utilcode.util.AppUtils
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.helper.loadResource
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.databinding.FragmentPythonMobileBinding
import com.melberix.octopus.callback.StringCallback
import com.melberix.pythonmobile.core.JsHelper
import com.melberix.pythonmobile.core.WebErrorCallback
import org.json.JSONException
import java.io.File

class PythonMobileFragment : BaseFragment<FragmentPythonMobileBinding>() {
    override fun getLayoutId(): Int = R.layout.fragment_python_mobile
    /**
     * Assigned only in initPythonView, so each caller must check isInitialized first.
     */
    private lateinit var pythonCallback: PythonCallback

    private var saveListener: StringCallback? = null
    private var url: String = ""
    private var cdnUrl: String = ""
    /**
     * The value "0", like an empty string, means no work to open when the helper becomes ready.
     */
    private var workId: String = "0"
    private var content: String = ""

    /**
     * Snapshot of the editor content taken after each load; checkWorkModified uses it as the
     * baseline.
     */
    private var workContent: String = ""

    override fun onDestroy() {
        super.onDestroy()
        mBinding().pythonMobileView.webView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        if (::pythonCallback.isInitialized)
            // Stops the current Python run when the fragment leaves the foreground; the result is
            // ignored.
            pythonCallback.stopCurrent { _, _, _ -> }
        mBinding().pythonMobileView.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding().pythonMobileView.webView?.onResume()
    }

    private fun initPythonView() {
        mBinding().pythonMobileView.setDebugMode(AppConfig.isDebug())
        pythonCallback = PythonCallback()
        val loadingView = View.inflate(activity, R.layout.layout_python_loading, null)
        loadingView?.findViewById<ImageView>(R.id.iv_loading)?.loadResource(R.drawable.loading_bg)
        // Every step after attachJsHelper uses a safe call, so a null result skips the rest of the
        // setup, including prepare. Pause and resume reach the web view through this fragment's
        // own overrides.
        mBinding().pythonMobileView.attachJsHelper(pythonCallback)?.setListenLifecycle(false)
            ?.setErrorCallback(ErrorListener())?.setLoadingView(loadingView)
            ?.setUserAgent("Mobile_Octopus_Pad_Android/" + AppUtils.getAppVersionName())
            ?.prepare()
        // A url argument that is missing or empty falls back to AppConfig.PYTHON_URL.
        if (TextUtils.isEmpty(url)) {
            url = getDefaultUrl()
        }
        // The same url is passed twice, and the cookie is the configured prefix joined with the
        // current account token.
        mBinding().pythonMobileView.loadUrl(
            url,
            url,
            AppConfig.cookieValuePrefix + MelbeRixAccount.getAccountToken()
        )

        // gio
        try {
            // Any Throwable from analytics is swallowed so that logging cannot break view setup.
            LogManager.newEventBuilder().put("type", "python_start")
                .put("localUrl", url)
                .submit("PythonMobileFragment")
        } catch (e: Throwable) {

        }
    }

    companion object {
        /**
         * Nullable arguments may be stored as null; onBindView maps null back to "" or "0". The
         * default workId of "" is treated the same as "0".
         */
        fun create(
            url: String = "",
            cdnUrl: String? = "",
            workId: String? = "",
            content: String? = ""
        ): PythonMobileFragment {
            return PythonMobileFragment().apply {
                arguments =
                    Bundle().apply {
                        putString("url", url)
                        putString("pythonCdnUrl", cdnUrl)
                        putString("pythonWorkId", workId)
                        putString("pythonContent", content)
                    }
            }
        }
    }

    private fun getDefaultUrl(): String {
        return AppConfig.PYTHON_URL
    }

    fun notifyReady(callback: (Boolean) -> Unit) {
        callback.invoke(true)
    }

    /**
     * Returns null before the view is bound; after that it returns the helper's isReady flag.
     */
    fun isRunning(): Boolean? {
        if (::pythonCallback.isInitialized) {
            return pythonCallback.isReady
        }
        return null
    }

    /**
     * Reports true when the live content differs from the snapshot. For example, snapshot "a" and
     * live "ab" give true. Before binding, the callback gets false.
     */
    fun checkWorkModified(callback: (Boolean) -> Unit) {
        if (!::pythonCallback.isInitialized) {
            callback.invoke(false)
            return
        }
        pythonCallback.getCurrentContent { _, _, _, remoteWorkContent ->
            try {
                callback.invoke(workContent != remoteWorkContent)
            } catch (e: Throwable) {
                callback.invoke(false)
            }
        }
    }

    /**
     * After opening, the snapshot is refreshed, so the new work starts out as unmodified.
     */
    fun loadWork(workId: String) {
        if (!::pythonCallback.isInitialized) {
            return
        }
        pythonCallback.openWorkByWorkId(workId, "") { _, _, _ ->
            setContent(fromRemote = true)
        }
    }

    /**
     * A null path becomes an empty string; overwrite is not passed on.
     */
    fun exportWork(path: String?, overwrite: Boolean) {
        if (!::pythonCallback.isInitialized) {
            return
        }
        pythonCallback.openUrl(path.orEmpty()) { _, _, _, _ ->
            setContent(fromRemote = true)
        }
    }

    fun setSaveListener(pythonSaveWorkCompleteListener: StringCallback) {
        this.saveListener = pythonSaveWorkCompleteListener
    }

    fun uploadFile(
        name: String? = "",
        type: String? = "",
        extra: String? = "",
        file: File? = null
    ) {
        if (!::pythonCallback.isInitialized) {
            return
        }
        pythonCallback.openWorkFrom(name, type, extra, file) { _, _, _ ->
            setContent(fromRemote = true)
        }
    }

    fun reloadView() {
        mBinding().pythonMobileView.reload()
    }

    /**
     * Before binding, the callback is never invoked, so a caller waiting on it gets no answer.
     */
    fun checkInstalled(callback: (Boolean) -> Unit) {
        if (!::pythonCallback.isInitialized) {
            return
        }
        callback.invoke(pythonCallback.isReady)
    }

    /**
     * Same contract as checkInstalled: no callback before binding, otherwise the helper's isReady.
     */
    fun checkReady(callback: (Boolean) -> Unit) {
        if (!::pythonCallback.isInitialized) {
            return
        }
        callback.invoke(pythonCallback.isReady)
    }

    /**
     * 获取python的作品缓存信息
     * @param callback hasCache:是否有缓存 ,workId:上次保存的workId
     */
    fun queryWorkRecord(callback: (hasCache: Boolean, workId: Long, isQueryPython: Boolean) -> Unit) {
        // Only a running editor is asked to save. The work_id from the result map is parsed as a
        // Long, so {"work_id": 42} gives 42 and a missing key gives 0. When not running, the
        // callback gets -1 and isQueryPython false, which separates this case from a save that had
        // no id.
        if (isRunning() == true) {
            pythonCallback.saveCurrent { _, result, _, map ->
                callback(
                    result,
                    if (map?.containsKey("work_id") == true) {
                        map["work_id"].toString().toLong()
                    } else 0L,
                    true
                )
            }
        } else {
            callback(false, -1L, false)
        }
    }

    /**
     * 更新content,若fromRemote为true，则从Python中主动获取content，根据获取情况对callback返回不同结果
     */
    fun setContent(content: String = "", fromRemote: Boolean = false, callback: (Boolean) -> Unit = {}) {
        // When fromRemote is true, the content argument is ignored and the snapshot comes from the
        // editor instead. Before binding, the callback gets false.
        if (fromRemote) {
            if (!::pythonCallback.isInitialized) {
                callback.invoke(false)
                return
            }
            pythonCallback.getCurrentContent { _, _, _, remoteWorkContent ->
                this.workContent = remoteWorkContent
                callback.invoke(true)
            }
        } else {
            this.workContent = content
            callback.invoke(true)
        }
    }

    override fun loadData() {
    }

    override fun loadData2() {
    }

    /**
     * Arguments must be read before initPythonView, because the load and the later state change
     * use these fields.
     */
    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        url = arguments?.getString("url") ?: ""
        cdnUrl = arguments?.getString("pythonCdnUrl") ?: ""
        workId = arguments?.getString("pythonWorkId") ?: "0"
        content = arguments?.getString("pythonContent") ?: ""
        initPythonView()
    }

    /**
     * Logs each web resource error with its url, code and description; logging failures are
     * swallowed.
     */
    inner class ErrorListener : WebErrorCallback {
        override fun onError(request: WebResourceRequest?, error: WebResourceError?) {
            try {
                LogManager.newEventBuilder().put("type", "python_error")
                    .put("localUrl", request?.url?.toString().orEmpty())
                    .put("errorCode", error?.errorCode?.toString().orEmpty())
                    .put("description", error?.description?.toString().orEmpty())
                    .submit("PythonMobileFragment")
            } catch (e: Throwable) {
            }
        }
    }

    inner class PythonCallback : JsHelper() {
        override fun onResult(
            retCode: Boolean,
            state: Boolean,
            extras: Map<String, Any?>?,
            message: String
        ) {
            // With no work_id key, the listener receives "0"; otherwise it receives the value's
            // string form.
            val workIdValue = if (extras?.containsKey("work_id") == true) {
                extras["work_id"]
            } else 0L
            saveListener?.onResult(workIdValue.toString())
        }

        @Throws(JSONException::class)
        override fun onStateChanged(state: Boolean) {
            // Only one source is opened, in the order work id, CDN url, inline content. The branch
            // runs whatever state is; state is only logged.
            if (!TextUtils.isEmpty(workId) && workId != "0") {
                openWorkByWorkId("$workId") { _, result, error ->
                    setContent(fromRemote = true)
                }
            } else if (!TextUtils.isEmpty(cdnUrl)) {
                openUrl(cdnUrl) { _, _, _, _ ->
                    setContent(fromRemote = true)
                }
            } else if (!TextUtils.isEmpty(content)) {
                // This call takes a three-argument callback, so it resolves to the helper's
                // method, not this fragment's setContent, whose callback takes one argument.
                setContent(content) { _, result, error ->
                    setContent(fromRemote = true)
                }
            }
            try {
                LogManager.newEventBuilder().put("type", "python_complete")
                    .put("pythonWorkId", workId)
                    .put("pythonCdnUrl", cdnUrl)
                    .put("pythonContent", content)
                    .put("isSuccess", state.toString())
                    .submit("PythonMobileFragment")
            } catch (e: Throwable) {
            }
        }

        override fun isAllowed(): Boolean {
            return super.isAllowed()
        }
    }
}
