/*
 * Developer screen that lists a fixed set of KeyValueStore entries and lets each one be cleared.
 * initView creates dataList, starts loadData and wraps that same list in the Adapter. loadData
 * runs buildCacheItems through the Rx chain, and onDataLoaded refills the shared list in place
 * before notifying the adapter. Tapping a row opens a confirm dialog whose callback removes that
 * row's key and calls loadData again, so the row then shows its empty message. Logging is switched
 * on in onResume and off in onDestroy.
 */
package com.melberix.octopus.ui.developer_tools

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.RootActivity
import com.melberix.octopus.base.ui.dialog.createConfirmDialog
import com.melberix.octopus.databinding.ActivityToolsDataCacheBinding
import com.melberix.octopus.model.other.IMTokenInfo
import com.melberix.octopus.utils.AccountManager
import app.debug.GsonProvider
import app.logging.LogManager
import app.rx.RxSchedulers
import app.storage.KeyValueStore
import io.reactivex.Observable

class ToolsDataCacheActivity : RootActivity<ActivityToolsDataCacheBinding>() {

    private var adapter: Adapter? = null

    /**
     * The same list instance is held by the adapter, so it must be mutated in place rather than
     * reassigned.
     */
    var dataList: MutableList<DataCacheModel>? = null

    override fun getContentViewId() = R.layout.activity_tools_data_cache

    override fun initView(view: View, bundle: Bundle?) {

        showContentView()

        mBinding().ivBack.setOnClickListener(::onCloseClick)

        mBinding().tvTitle.text = "清理缓存【${AccountManager.userId}】"

        dataList = arrayListOf()

        // 获取数据
        loadData()

        // The adapter wraps the very list onDataLoaded later clears and refills, which is why it
        // sees reloaded rows without being given a new list.
        adapter = Adapter(dataList ?: arrayListOf())

        mBinding().recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding().recyclerView.adapter = adapter

        adapter?.setOnItemClickListener(::onItemClicked)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logging is enabled on every resume but disabled only here, so it stays on while the
        // activity is merely paused.
        LogManager.getLogConfig()?.logEnabled = false
    }

    override fun onResume() {
        super.onResume()
        LogManager.getLogConfig()?.logEnabled = true
    }

    override fun refreshPageData() {

    }

    /**
     * 获取缓存数据
     */
    fun loadData() {
        // The emitted 0 only triggers a single run of buildCacheItems and is otherwise ignored.
        Observable.just(0)
            .compose(RxSchedulers.ioToMainTransformer())
            .map(::buildCacheItems)
            .subscribe(::onDataLoaded, ::onLoadError)
    }

    /**
     * Builds nine rows in a fixed order, so a position means the same key on every reload. Each
     * row has a label, the data to show (JSON of a stored object, or the raw value), a flag that
     * is true when nothing is cached, and the key used for removal.
     */
    private fun buildCacheItems(it: Int): List<DataCacheModel> {
        val dataList = arrayListOf<DataCacheModel>()

        val imTokenInfo = KeyValueStore.get<IMTokenInfo>("IM_TOKEM")
        dataList.add(
            DataCacheModel(
                "IM Token 数据",
                imTokenInfo?.let { GsonProvider.gson.toJson(it) },
                imTokenInfo == null,
                "IM_TOKEM"
            )
        )

        val firstScreenAvailable = KeyValueStore.get<MutableSet<String>>("IM_FIRST_SCREEN_AVAILABLE")
        dataList.add(
            DataCacheModel(
                "进入上课页面第一次屏幕授权",
                firstScreenAvailable?.let { GsonProvider.gson.toJson(it) },
                firstScreenAvailable == null,
                "IM_FIRST_SCREEN_AVAILABLE"
            )
        )

        val screenAvailable = KeyValueStore.get<MutableSet<String>>("IM_SCREEN_AVAILABLE")
        dataList.add(
            DataCacheModel(
                "用户是否屏幕授权成功",
                screenAvailable?.let { GsonProvider.gson.toJson(it) },
                screenAvailable == null,
                "IM_SCREEN_AVAILABLE"
            )
        )

        // Absent and stored false both read as false here, so both are shown as empty. A stored
        // true gives data true and state false.
        val permissionAll = KeyValueStore.getOrDefault("LOGIN_PERMISSIONS_ALL_GRANTED", false)
        dataList.add(
            DataCacheModel(
                "登录时的授权流程是否完成",
                permissionAll,
                !permissionAll,
                "LOGIN_PERMISSIONS_ALL_GRANTED"
            )
        )

        val firstJumpCreatePage = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_JUMP_CREATE_PAGE")
        dataList.add(
            DataCacheModel(
                "第一次进入创作页面",
                firstJumpCreatePage?.let { GsonProvider.gson.toJson(it) },
                firstJumpCreatePage == null,
                "GUIDE_FIRST_JUMP_CREATE_PAGE"
            )
        )

        val firstJumpCreateDialogue = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_JUMP_CREATE_DIALOGUE")
        dataList.add(
            DataCacheModel(
                "第一次进入创作类型的台词",
                firstJumpCreateDialogue?.let { GsonProvider.gson.toJson(it) },
                firstJumpCreateDialogue == null,
                "GUIDE_FIRST_JUMP_CREATE_DIALOGUE"
            )
        )

        val firstReceiveMsg = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_RECEIVE_IM_MESSAGE")
        dataList.add(
            DataCacheModel(
                "第一次收到消息",
                firstReceiveMsg?.let { GsonProvider.gson.toJson(it) },
                firstReceiveMsg == null,
                "GUIDE_FIRST_RECEIVE_IM_MESSAGE"
            )
        )

        val firstPlayVideo = KeyValueStore.get<MutableSet<String>>("GUIDE_FIRST_PLAY_VIDEO")
        dataList.add(
            DataCacheModel(
                "第一次播放完视频",
                firstPlayVideo?.let { GsonProvider.gson.toJson(it) },
                firstPlayVideo == null,
                "GUIDE_FIRST_PLAY_VIDEO"
            )
        )

        // With default 0L, a stored 0 is indistinguishable from no entry and is treated as empty.
        val permissionTime = KeyValueStore.getOrDefault("LAST_SHOW_PERMISSION_TIME", 0L)
        dataList.add(
            DataCacheModel(
                "首页48小时授权弹窗",
                permissionTime,
                permissionTime == 0L,
                "LAST_SHOW_PERMISSION_TIME"
            )
        )

        return dataList
    }

    private fun onDataLoaded(list: List<DataCacheModel>) {
        dataList?.clear()
        dataList?.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Errors are ignored, so the list keeps whatever rows it had before.
     */
    private fun onLoadError(it: Throwable) {

    }

    private fun onCloseClick(view: View) {

        finish()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // Position indexes dataList directly, which matches the adapter rows because both share
        // one list.
        val title = dataList?.get(position)?.name

        createConfirmDialog(
            "确定要清除【${title}】的缓存数据？",
            "",
            "确定删除",
        ) {
            // The key is read again when the user confirms, and the reload runs only after the key
            // has been removed.
            val key = dataList?.get(position)?.key
            KeyValueStore.remove<Any>(key)
            showToast("缓存已清除")
            loadData()
            it.dismiss()
        }.show()
    }

    inner class Adapter(datas: MutableList<DataCacheModel>) :
        BaseQuickAdapter<DataCacheModel, BaseViewHolder>(R.layout.item_recyclerview_tools_data_cache, datas) {

        /**
         * Binds the label and data text and blanks switch_view. When state is true, the data text
         * is replaced by the empty message; for example, a missing IM token gives null data and
         * state true, so the message is shown.
         */
        override fun convert(holder: BaseViewHolder, item: DataCacheModel) {

            holder?.setText(R.id.tv_title, item?.name)

            // 展示内容
            holder?.setText(R.id.tv_desc, item?.data?.toString())

            val textView = holder?.getView<TextView>(R.id.switch_view)
            val isReported = item?.state ?: false

            textView?.text = ""

            if (isReported) {
                holder?.setText(R.id.tv_desc, "此选项下面没有任何缓存数据")
            }
        }
    }

    /**
     * state is true when the key holds no cached data.
     */
    data class DataCacheModel(var name: String, var data: Any?, var state: Boolean, var key: String)
}
