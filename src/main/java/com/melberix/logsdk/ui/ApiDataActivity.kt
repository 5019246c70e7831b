/*
 * Shows stored HTTP request records, either all of them or those under one path passed in the
 * start intent, with a delayed search box. initView wires the views and the search watcher, and
 * initData then calls loadLogs, which fills both logs and its backup logCache. filterLogs replaces
 * only logs, so clearing the search restores logCache without a new query. The adapter renders
 * rows from logs and highlights the keyword while searching is set. Each row can open details,
 * copy fields or reopen this screen scoped to the row's tag.
 */
package com.melberix.logsdk.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.logging.AliyunLogHelper
import app.logging.MelberixLogHelper
import app.logging.core.R
import app.rx.RxSchedulers
import app.logging.core.util.ScreenUtil
import app.debug.formatTime
import app.model.CrashReport

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.reactivex.Observable

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The search state (keyword and searching) is written from the timer thread and read by the
 * adapter when it binds rows.
 */
class ApiDataActivity : BaseActivity() {

    /**
     * 日志列表
     */
    private var logs: MutableList<CrashReport>? = null

    /**
     * 日志列表备份
     */
    private var logCache: MutableList<CrashReport>? = null

    /**
     * 日志列表视图组件
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 日志适配器
     */
    private var adapter: Adapter? = null

    /**
     * Set in initData; its width minus 200 caps the link view in each row.
     */
    private var deviceSize: Point? = null

    /**
     * Hiding it also clears its text, which fires the watcher and restores the full list.
     */
    private var searchInput: EditText? = null

    /**
     * Shows the title followed by the row count, e.g. 请求日志列表[12条] after a 12-row load.
     */
    private var titleView: TextView? = null

    /**
     * 是否正在检索
     */
    private var searching = false

    /**
     * 搜索延时定时器
     */
    private var searchTimer: Timer? = null

    /**
     * 搜索延时任务
     */
    private var searchTask: TimerTask? = null

    /**
     * 指定路径
     */
    private var path: String? = null

    /**
     * 检索关键字
     */
    private var keyword: String = ""

    /**
     * 标题
     */
    private var title = "请求日志列表"

    override fun initView() {
        // A missing extra becomes an empty path, which selects the unscoped load in loadLogs and
        // shows the filter button in rows.
        path = intent?.getStringExtra("path") ?: ""
        recyclerView = findViewById(R.id.recyclerView)
        searchInput = findViewById<EditText>(R.id.edSearch)
        titleView = findViewById(R.id.tvTitle)
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivSearch)!!.setOnClickListener {
            if (searchInput?.visibility == View.VISIBLE) {
                searchInput?.visibility = View.GONE
                // The cleared text reaches afterTextChanged, which puts logCache back into logs
                // after the delay.
                searchInput?.setText("")
            } else {
                searchInput?.visibility = View.VISIBLE
            }
        }
        logs = mutableListOf()
        logCache = mutableListOf()
        // logs was just assigned, so the adapter is built on that list, and loadLogs and
        // filterLogs later refill it in place with clear and addAll.
        adapter = Adapter(logs ?: mutableListOf())
        adapter?.setOnItemClickListener { _, _, position ->
            val item = logs?.get(position)
            // Labels pair with record fields as written here, e.g. osVersion under 请求链接 and brand
            // under 请求响应; row text in convert uses the same pairing.
            val message =
                "通知通知，收到请求信息：\n" +
                        "请求链接：${item?.osVersion}\n" +
                        "请求时间：${item?.let { formatTime(it.duration) }}\n" +
                        "请求耗时：${item?.timestamp}ms\n" +
                        "HTTP码：${item?.level}\n" +
                        "请求方法：${item?.message}\n" +
                        "请求头：${item?.model}\n" +
                        "请求参数：${item?.stack}\n" +
                        "请求响应：${item?.brand}"
            JsonDetailsActivity.start(this, logs!![position].brand ?: "", "", message)
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(b: Editable?) {
                // Cancelling the previous task and timer on every edit means only text left
                // unchanged for 500 ms is searched.
                searchTask?.cancel()
                searchTimer?.cancel()
                searchTimer = Timer()
                searchTask = object : TimerTask() {
                    override fun run() {
                        // Trimmed and lowercased with the default locale, so " GET " becomes
                        // "get".
                        val keyowrd = b?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
                        this@ApiDataActivity.keyword = keyowrd
                        if (!TextUtils.isEmpty(keyowrd)) {
                            searching = true
                            // The query starts from the timer thread; its result handler then
                            // updates logs, the title and the adapter.
                            filterLogs(keyowrd)
                        } else {
                            searching = false
                            // Empty text runs no query, and the copy back from logCache is posted
                            // to the UI thread because it touches views and the adapter.
                            runOnUiThread {
                                logs?.clear()
                                logs?.addAll(logCache ?: mutableListOf())
                                titleView?.text = "$title[${logs?.size}条]"
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Each edit gets a fresh timer that fires the task once, after 500 ms.
                searchTimer?.schedule(searchTask, 500)
            }
        })
    }

    override fun initData() {
        // Read before loadLogs, so rows bound from the loaded data can use the width.
        deviceSize = ScreenUtil.screenSize(this)
        loadLogs()
    }

    override val layout: Int get() {
        return R.layout.activity_api_data
    }

    override fun onDestroy() {
        // Stops a pending search so it does not run after the screen is destroyed.
        searchTask?.cancel()
        searchTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 加载日志
     */
    private fun loadLogs() {
        // Both branches fill logs and logCache alike and treat a null result as empty; only the
        // query and the ignored-error handler differ.
        if (TextUtils.isEmpty(path)) {
            // 加载所有的日志
            Observable.just(0L).map(LoadAllLogs).compose(RxSchedulers.ioToMainTransformer())
                .subscribe({ list ->
                    logs?.clear()
                    // Refilling the backup here gives a later cleared search this load to fall
                    // back to.
                    logCache?.clear()
                    logCache?.addAll(list ?: emptyList())
                    logs?.addAll(list ?: emptyList())
                    titleView?.text = "${title}[${logs?.size}条]"
                    adapter?.notifyDataSetChanged()
                }, ReloadErrorIgnorer)
        } else {
            // Replaces the default title, so the header reads path[n条].
            title = path ?: ""
            // 加载指定的日志
            Observable.just(0L).map {
                MelberixLogHelper.queryHttpLogsByPath(path ?: "")
            }.compose(RxSchedulers.ioToMainTransformer()).subscribe({ list ->
                logs?.clear()
                logCache?.clear()
                logCache?.addAll(list ?: emptyList())
                logs?.addAll(list ?: emptyList())
                titleView?.text = "${title}[${logs?.size}条]"
                adapter?.notifyDataSetChanged()
            }, SearchErrorIgnorer)
        }
    }

    /**
     * Replaces only logs with records matching b under the current path, which may be empty;
     * logCache stays as the fallback, and an error leaves the list unchanged.
     */
    private fun filterLogs(b: String) {
        Observable.just(0L).map {
            MelberixLogHelper.queryHttpLogsByUrlAndPath(b, path)
        }.compose(RxSchedulers.ioToMainTransformer()).subscribe({ list ->
            logs?.clear()
            logs?.addAll(list ?: emptyList())
            titleView?.text = "${title}[${logs?.size}条]"
            adapter?.notifyDataSetChanged()
        }, FilterErrorIgnorer)
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    inner class Adapter(datas: MutableList<CrashReport>) :
        BaseQuickAdapter<CrashReport, BaseViewHolder>(R.layout.item_api_data, datas) {
        /**
         * Listeners are set again on every bind, so each captures the record b currently shown in
         * that holder.
         */
        override fun convert(holder: BaseViewHolder, b: CrashReport) {
            holder?.setText(R.id.id, b?.id?.toString())
            holder?.getView<TextView>(R.id.url)?.apply {
                // E.g. on a 1080 px wide screen the link view is capped at 880 px.
                maxWidth = (deviceSize?.x ?: 0) - 200
            }
            if (searching && !TextUtils.isEmpty(keyword)) {
                // Splitting on the keyword and re-appending it between the pieces colors each
                // match: "a/b/a" with "a" gives "", "/b/", "" plus two colored "a". The split is
                // case-sensitive against the lowercased keyword.
                val list = b?.osVersion?.split(keyword)
                val spanUtil = SpanUtils().append("请求链接：")
                list?.forEachIndexed { index, s ->
                    if (index == list.size - 1)
                        spanUtil.append(s)
                    else
                        spanUtil.append(s).append(keyword).setForegroundColor(Color.parseColor("#FF4081"))
                }
                holder?.setText(R.id.url, spanUtil.create())
            } else {
                holder?.setText(R.id.url, "请求链接：${b?.osVersion}")
            }
            // Same fields as the item-click text, but led by the user ID; it is reused for the
            // details button.
            val message = StringBuilder().apply {
                append("用户ID：${AliyunLogHelper.userId}")
                append("\n请求时间：${b?.let { formatTime(it.duration) }}")
                append("\n请求耗时：${b?.timestamp}ms")
                append("\nHTTP码：${b?.level}")
                append("\n请求方法：${b?.message}")
                append("\n请求头：${b?.model}")
                append("\n请求参数：${b?.stack}")
            }
            holder?.setText(R.id.info, message)
            holder?.setText(R.id.response, "请求响应：\n${b?.brand}")
            holder?.getView<TextView>(R.id.resdetails)?.apply {
                setOnClickListener {
                    JsonDetailsActivity.start(
                        this@ApiDataActivity,
                        b?.brand ?: "",
                        "",
                        "通知通知，收到请求信息：\n请求链接：${b?.osVersion}\n${message}\n请求响应：\n${b?.brand}"
                    )
                }
            }
            // tag is copied here and is also the path that the filter button opens.
            holder?.getView<TextView>(R.id.requestId)?.setOnClickListener {
                copy(b?.tag ?: "")
            }
            holder?.getView<TextView>(R.id.copyJson)?.setOnClickListener {
                copy(b?.brand ?: "")
            }
            // The filter button is shown only in the unscoped list, where it opens another
            // instance scoped to this record's tag.
            holder?.setGone(R.id.filter, !TextUtils.isEmpty(path))
            holder?.getView<TextView>(R.id.filter)?.setOnClickListener {
                ApiDataActivity.start(this@ApiDataActivity, b?.tag ?: "")
            }
        }
    }

    /**
     * Puts the text on the clipboard as plain text and shows the 复制成功 toast.
     */
    fun copy(text: String) {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("label", text)
        if (clipData != null) {
            cmb.setPrimaryClip(clipData)
        }
        Toast.makeText(this@ApiDataActivity, "复制成功", Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * initView reads the "path" extra back; an empty string gives the full list.
         */
        fun start(context: Context, path: String) {
            Intent(context, ApiDataActivity::class.java).also {
                it.putExtra("path", path)
                context.startActivity(it)
            }
        }
    }

}
