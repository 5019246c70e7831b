/*
 * Builds and shows a list dialog with two fixed log entries, then the caller's registered entries,
 * then an exit entry, and routes each tap. The shown dialog is kept in a field so the next show
 * call closes it first; dismissDialog only drops that field and leaves the window open.
 */
package app.debug

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.logsdk.utils.adpter.DebugDialogAdapter

/**
 * 日志中心
 */

// 日志显示的Dialog
internal object DebugDialog {

    private var dialog: Dialog? = null

    // 清空弹框引用
    fun dismissDialog() {
        dialog = null
    }

    fun show(context: Activity, map:LinkedHashMap<String,Function0<Unit>>?,open:(Int)->Unit,dismiss: () -> Unit) {
        // Closing the old dialog also fires its own dismiss callback.
        dialog?.dismiss()
        val debugDialog = Dialog(context)
        val view = View.inflate(context, R.layout.dialog_debug, null)
        debugDialog.setContentView(view)

        val dataList = mutableListOf<String>()
        val funcList = mutableListOf<Function0<Unit>>()

        val adapter = DebugDialogAdapter(dataList)

        view.findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        // 请求桥接层
        dataList.add("查看请求日志")
        // Crash
        dataList.add("查看崩溃日志")

        // 注册的按钮
       map?.forEach { (s, unit) ->
            dataList.add(s)
            // Entries keep the map's insertion order, and funcList stays parallel to dataList,
            // shifted by the two fixed entries.
            funcList.add(unit)
        }

        adapter.setOnItemClickListener(object : DebugDialogAdapter.OnItemClickListener {
            override fun onItemClick(index: Int) {
                @Suppress("NON_EXHAUSTIVE_WHEN")
                when {
                    // 请求日志
                    index < 2 -> {
                        open(if (index == 0) 0 else 1)
                    }
                    // 外部传过来的列表不确定 执行对应的方法
                    index < dataList.size - 1 -> {
                        // With two registered entries, dataList has five items: indexes 2 and 3
                        // call funcList[0] and funcList[1], and index 4 is exit, which only
                        // dismisses.
                        funcList[index - 2].invoke()
                    }
                }
                debugDialog.dismiss()
            }
        })

        // Added last, so exit always sits at the final index that the click check relies on.
        dataList.add("退           出")

        debugDialog.setOnDismissListener {
            dismiss.invoke()
        }
        // The back key and outside taps do nothing; only tapping an entry closes it.
        debugDialog.setCancelable(false)
        debugDialog.setCanceledOnTouchOutside(false)
        val window = debugDialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        debugDialog.showWithImmersiveCheck(activity = context)
        dialog = debugDialog
    }
}
