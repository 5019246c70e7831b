/*
 * Shows a debug screen that lists several locally cached key-value entries and lets the user clear
 * any one of them. initView creates the shared items list and an adapter built on that same list,
 * then loadCacheItems reads each store key, wraps it in a DataCacheModel and refills the list in
 * place. Tapping a row opens a confirm dialog that removes that row's key and reloads every entry.
 * onResume switches logging on and onDestroy switches it off.
 */
package com.melberix.octopus.base.ui.tools

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.rx.RxSchedulers
import app.storage.KeyValueStore
import app.logging.LogManager
import app.debug.GsonProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.dialog.createConfirmDialog
import com.melberix.octopus.databinding.ActivityLocalRequestBinding
import com.melberix.octopus.model.other.IMTokenInfo
import io.reactivex.Observable

/**
 * 发起本地请求
 */
class LocalRequestActivity : RootActivity<ActivityLocalRequestBinding>() {

    /**
     * state is true when the entry has no cached value; data holds JSON text for the object and
     * set entries, or the raw Boolean for the permissions flag.
     */
    data class DataCacheModel(val name: String, val data: Any?, val state: Boolean, val key: String)

    private var adapter: Adapter? = null


    private val layoutId: Int = R.layout.activity_local_request

    override fun getContentViewId(): Int {
        return layoutId
    }


    override fun initView(root: View, savedInstanceState: Bundle?) {
        showContentView()
        mBinding().ivBack.setOnClickListener { onCloseClicked(it) }
        mBinding().tvTitle.text = "发起本地请求"
        // items must exist before loading starts, because onCacheItemsLoaded only clears and
        // refills this list and does nothing when it is null.
        this.items = arrayListOf()
        loadCacheItems()
        // The adapter gets the very list instance that onCacheItemsLoaded mutates, so calling
        // notifyDataSetChanged is enough to show new data.
        adapter = Adapter(items ?: arrayListOf())
        mBinding().recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding().recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            showClearConfirm(adapter, view, position)
        }
    }

    private fun onCloseClicked(it: View) {
        this.finish()
    }

    private fun showClearConfirm(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes items, so the dialog text and the removed key both come from the tapped
        // row.
        createConfirmDialog("确定要清除【${items?.get(position)?.name}】的缓存数据？", "", "确定删除") {
            KeyValueStore.remove<Any>(items?.get(position)?.key)
            showToast("缓存已清除")
            // Reloading rebuilds every row, so the cleared entry reappears with state true and the
            // no-data text.
            loadCacheItems()
            it.dismiss()
        }.show()

    }


    internal var items: MutableList<DataCacheModel>? = null

    internal fun loadCacheItems() {
        Observable.just(0)
                .compose(RxSchedulers.ioToMainTransformer())
                .map {
                    return@map buildCacheItems(it)
                }
                .subscribe({ onCacheItemsLoaded(it) }, { onLoadError(it) })
    }

    private fun onLoadError(it: Throwable) {

    }

    private fun buildCacheItems(it: Int): List<DataCacheModel> {
        val list = arrayListOf<DataCacheModel>()
        // Each entry follows the same rule: a null read gives null data and state true. For
        // example, if "IM_TOKEM" is absent, the row has data null and state true.
        list.add(KeyValueStore.get<IMTokenInfo>("IM_TOKEM").let {
            DataCacheModel("IM Token 数据", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "IM_TOKEM")
        })
        list.add(KeyValueStore.get<Set<String>>("IM_FIRST_SCREEN_AVAILABLE").let {
            DataCacheModel("进入上课页面第一次屏幕授权", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "IM_FIRST_SCREEN_AVAILABLE")
        })
        list.add(KeyValueStore.get<Set<String>>("IM_SCREEN_AVAILABLE").let {
            DataCacheModel("用户是否屏幕授权成功", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "IM_SCREEN_AVAILABLE")
        })
        // A default of false is used here, so a missing key and a stored false both give data
        // false and state true.
        list.add(KeyValueStore.getOrDefault("LOGIN_PERMISSIONS_ALL_GRANTED", false).let {
            DataCacheModel("登录时的授权流程是否完成", it, !it, "LOGIN_PERMISSIONS_ALL_GRANTED")
        })
        list.add(KeyValueStore.get<Set<String>>("GUIDE_FIRST_JUMP_CREATE_PAGE").let {
            DataCacheModel("第一次进入创作页面", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "GUIDE_FIRST_JUMP_CREATE_PAGE")
        })
        list.add(KeyValueStore.get<Set<String>>("GUIDE_FIRST_JUMP_CREATE_DIALOGUE").let {
            DataCacheModel("第一次进入创作类型的台词", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "GUIDE_FIRST_JUMP_CREATE_DIALOGUE")
        })
        list.add(KeyValueStore.get<Set<String>>("GUIDE_FIRST_RECEIVE_IM_MESSAGE").let {
            DataCacheModel("第一次收到消息", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "GUIDE_FIRST_RECEIVE_IM_MESSAGE")
        })
        list.add(KeyValueStore.get<Set<String>>("GUIDE_FIRST_PLAY_VIDEO").let {
            DataCacheModel("第一次播放完视频", if (it == null) null else GsonProvider.gson.toJson(it), it == null, "GUIDE_FIRST_PLAY_VIDEO")
        })
        return list
    }

    private fun onCacheItemsLoaded(list: List<DataCacheModel>) {
        // The list is cleared and refilled rather than replaced, which keeps the adapter bound to
        // the same instance.
        items?.clear()
        items?.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun refreshPageData() {

    }

    inner class Adapter(datas: MutableList<DataCacheModel>) : BaseQuickAdapter<DataCacheModel, BaseViewHolder>(R.layout.item_recyclerview_tools_data_cache, datas) {
        override fun convert(helper: BaseViewHolder, item: DataCacheModel) {
            helper?.setText(R.id.tv_title, item?.name)
            helper?.setText(R.id.tv_desc, item?.data?.toString())
            val switchView = helper?.getView<TextView>(R.id.switch_view)
            val data = item?.state ?: false
            switchView?.text = ""
            // When state is true, this replaces the description set just above with the no-data
            // message.
            if (data) {
                helper?.setText(R.id.tv_desc, "此选项下面没有任何缓存数据")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Logging is switched off when the screen is destroyed, pairing with the switch-on in
        // onResume.
        LogManager.getLogConfig()?.logEnabled = false
    }

    override fun onResume() {
        super.onResume()
        LogManager.getLogConfig()?.logEnabled = true
    }
}
