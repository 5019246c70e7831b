/*
 * Screen that lists stored crash records and lets the user view, copy or send each one. initData
 * reads the screen size and calls loadData. loadData replaces the contents of dataList in place,
 * and the adapter built in initView wraps that same list, so notifyDataSetChanged shows the new
 * rows. Tapping a row opens JsonDetailsActivity. A long press asks whether to post the record
 * through LogHttpHelper, but only when trackingEnabled is true. Each row's own buttons open the
 * detail screen or copy the text.
 */
package com.melberix.logsdk.ui

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.graphics.Point
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.MelberixLogHelper
import app.logging.LogManager
import app.logging.core.R
import app.log.LogHttpHelper
import app.model.ExceptionLog
import app.rx.RxSchedulers
import app.logging.core.util.ScreenUtil
import app.debug.showWithImmersiveCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ExceptionDataActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: Adapter? = null
    private var dataList: MutableList<ExceptionLog?>? = null
    private var deviceSize: Point? = null

    private fun loadData() {
        // No scheduler is applied, so the query runs on the calling thread during onCreate.
        Observable.just(0L)
                .map(ExceptionDataLoader)
                .subscribe({ logs ->
                    dataList?.clear()
                    // A null result is treated as an empty list, and clear plus addAll keeps the
                    // list instance the adapter holds.
                    dataList?.addAll(logs ?: ArrayList())
                    adapter?.notifyDataSetChanged()
                }, ExceptionLoadErrorConsumer)
    }

    /**
     * Load errors are ignored, and the list keeps its previous contents.
     */
    object ExceptionLoadErrorConsumer : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {
        }
    }

    /**
     * The 0L seed value is not used; it only starts the chain that returns queryExceptionLogs.
     */
    object ExceptionDataLoader: Function<Long?, List<ExceptionLog?>?> {
        override fun apply(aLong: Long): List<ExceptionLog?>? {
            return MelberixLogHelper.queryExceptionLogs()
        }
    }

    fun copy(text: String) {
        // 得到剪贴板管理器
        val cmb = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipboard = ClipData.newPlainText("label", text)
        if (clipboard != null) {
            cmb.setPrimaryClip(clipboard)
        }
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        return
    }

    override val layout: Int
        get() = R.layout.activity_exception_data

    override fun initData() {
        // deviceSize has to be set before rows bind, because the adapter uses it to cap the
        // content width.
        deviceSize = ScreenUtil.screenSize(this)
        loadData()
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        val back = findViewById<ImageView>(R.id.iv_back)!!
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The adapter receives this same list object, which is why the in-place updates in
        // loadData appear in the view.
        dataList = ArrayList()
        adapter = Adapter(dataList ?: ArrayList())
        //单项点击事件
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // No header is added to the adapter here, so the adapter position is used directly
                // as the dataList index.
                val bean1: ExceptionLog? = dataList?.get(position)
                val content = StringBuilder()
                content.append("崩溃时间：").append(bean1?.crashTime)
                        .append("\nAPP信息：").append(bean1?.appInfo)
                        .append("\n设备信息：").append(bean1?.deviceInfo)
                        .append("\n网络状态：").append(bean1?.networkState)
                        .append("\n存储空间：").append(bean1?.storageSize)
                        .append("\n内存环境：").append(bean1?.memorySize)
                        .append("\n用户ID：").append(bean1?.userId)
                        .append("\n设备ID：").append(bean1?.uniqueId)
                // The arguments are the plain body, a title, and the same body with a warning
                // prefix.
                JsonDetailsActivity.start(
                        this@ExceptionDataActivity
                        , content.toString() + "\n崩溃日志：\n" + bean1?.errMsg, "崩溃日志详情"
                        , "警告警告，捕获到异常崩溃信息：\n" + content.toString() + "\n崩溃日志：\n" + bean1?.errMsg)
            }
        })
        //长按事件 发送信息给开发者
        adapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                // When the config is null or tracking is off, no dialog appears, but the press is
                // still consumed.
                if (LogManager.getConfig()?.trackingEnabled == true) {
                    val dialog = AlertDialog.Builder(this@ExceptionDataActivity)
                    dialog.setTitle("温馨提示")
                    dialog.setMessage("确定发送此崩溃信息给开发者吗？")
                    dialog.setNeutralButton("取消", ExceptionDialogCancelListener())
                    dialog.setPositiveButton("发送", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                            try {
                                val bean1: ExceptionLog? = dataList?.get(position)
                                val content = StringBuilder()
                                content.append("崩溃时间：").append(bean1?.crashTime)
                                        .append("\nAPP信息：").append(bean1?.appInfo)
                                        .append("\n设备信息：").append(bean1?.deviceInfo)
                                        .append("\n网络状态：").append(bean1?.networkState)
                                        .append("\n存储空间：").append(bean1?.storageSize)
                                        .append("\n内存环境：").append(bean1?.memorySize)
                                        .append("\n用户ID：").append(bean1?.userId)
                                        .append("\n设备ID：").append(bean1?.uniqueId)
                                // Missing credentials fall back to empty strings, and
                                // ioToMainTransformer moves the request off the main thread and
                                // delivers results back on it.
                                LogHttpHelper.getInstance().api.postError(LogManager.getConfig()?.accessToken ?: ""
                                        , LogManager.getConfig()?.accessSecret ?: ""
                                        , "警告警告，捕获到异常崩溃信息：\n" + content.toString() + "\n崩溃日志：\n" + bean1?.errMsg)
                                        .compose(RxSchedulers.ioToMainTransformer())
                                        .subscribe(ExceptionSendSuccessConsumer, ExceptionSendErrorConsumer)
                            } catch (e: Throwable) {
                                // 发送失败时忽略
                            }
                        }
                    })
                    val create = dialog.create()
                    create.showWithImmersiveCheck(this@ExceptionDataActivity)
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true
            }
        })
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setAdapter(adapter)
    }

    /**
     * A successful send is not reported to the user.
     */
    object ExceptionSendSuccessConsumer : Consumer<Any?> {
        override fun accept(any: Any?) {
        }
    }

    /**
     * A failed send is ignored silently.
     */
    object ExceptionSendErrorConsumer : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {
        }
    }

    /**
     * The adapter is an inner class so it can read deviceSize and call copy and
     * JsonDetailsActivity.start with the outer activity.
     */
    inner class Adapter(datas: MutableList<ExceptionLog?>) : BaseQuickAdapter<ExceptionLog?, BaseViewHolder>(R.layout.item_exception_data, datas) {
        protected override fun convert(helper: BaseViewHolder, item: ExceptionLog?) {
            helper?.setText(R.id.tv_time, item?.crashTime?.toString())
            // The content width is capped at the screen width minus 200 pixels, so a
            // 1080-pixel-wide screen gives a maximum of 880.
            helper?.getView<TextView>(R.id.tv_content)?.setMaxWidth((deviceSize?.x ?: 0) - 200)
            // The summary is rebuilt on every bind and captured by the listeners below, so each
            // row's buttons act on that row's own item.
            val content = StringBuilder()
            content.append("崩溃时间：").append(item?.crashTime)
                    .append("\nAPP信息：").append(item?.appInfo)
                    .append("\n设备信息：").append(item?.deviceInfo)
                    .append("\n网络状态：").append(item?.networkState)
                    .append("\n存储空间：").append(item?.storageSize)
                    .append("\n内存环境：").append(item?.memorySize)
                    .append("\n用户ID：").append(item?.userId)
                    .append("\n设备ID：").append(item?.uniqueId)
            helper?.setText(R.id.tv_info, content.toString())
            helper?.setText(R.id.tv_log, "崩溃日志：\n" + item?.errMsg)
            // Listeners are set again on each bind, so a recycled view never keeps the previous
            // item's handler.
            helper?.getView<TextView>(R.id.tv_detail)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    JsonDetailsActivity.start(this@ExceptionDataActivity
                            , content.toString()
                            + "\n崩溃日志：\n" + item?.errMsg, "崩溃日志详情"
                            , "警告警告，捕获到异常崩溃信息：\n" + content.toString() + "\n崩溃日志：\n" + item?.errMsg)
                }
            })
            helper?.getView<TextView>(R.id.tv_copy)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The copied text is the body without the warning prefix.
                    copy(content.toString() + "\n崩溃日志：\n" + item?.errMsg)
                }
            })
        }
    }

    /**
     * Cancel closes the dialog without sending anything.
     */
    class ExceptionDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
