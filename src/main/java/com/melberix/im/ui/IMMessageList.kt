/*
 * A RecyclerView that keeps chat items in its own list, which it shares with an IMAdapter, and
 * scrolls to the last item after each change. addData inserts or replaces one item by id and
 * notifies either right away or on the Activity's UI thread. bindOriginData turns history messages
 * into items, skips ids that are already present, and appends a history marker when the list
 * started empty. It then refreshes through bindDataList. The view is hidden (alpha 0) while a
 * first history load runs and shown again 300 ms after the refresh.
 */
package com.melberix.im.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import com.melberix.im.R
import com.melberix.im.config.ImSessionState
import com.melberix.im.message.ItemEntityFactory
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemAudioReceiveEntity
import com.melberix.im.model.ui.ItemSystemEntity
import com.melberix.im.ui.adapter.IMAdapter
import io.reactivex.Observable
import java.util.UUID

class IMMessageList @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The adapter is given this same list instance, so changes made here show up in the adapter
     * only after a notify call.
     */
    private var list: MutableList<IMBaseItemEntity>? = null

    private var adapter: IMAdapter? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        initAdapter()
    }

    private fun initAdapter() {
        list = mutableListOf()
        adapter = IMAdapter(context, list!!)
        adapter?.animationEnable = false
        linearLayoutManager = LinearLayoutManager(context)
        // BaseRecyclerViewAdapterHelper 3: an adapter without LoadMoreModule never loads more.
        layoutManager = linearLayoutManager
        setHasFixedSize(true)
        setAdapter(adapter)
        OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    @Synchronized
    public fun addData(item: IMBaseItemEntity, isMain: Boolean = true) {
        // -1 means no item has this id and it is appended; otherwise it is the position that gets
        // replaced.
        val index = list?.indexOfFirst { it.id == item.id }
        if (index == -1) {
            list?.add(item)
            if (isMain) {
                if (item is ItemAudioReceiveEntity) {
                    adapter?.addAudioItem(item)
                }
                // The new item sits at size-1; for example, after adding to four items, position 4
                // is notified.
                adapter?.notifyItemChangedWithAudio((list?.size ?: 0) - 1, item)
                scrollToPosition((adapter?.itemCount ?: 1) - 1)
            } else {
                // The position is read before posting, so it still points to this item if more
                // items are added before the UI thread runs.
                val position = (list?.size ?: 0) - 1
                (context as Activity).runOnUiThread {
                    if (item is ItemAudioReceiveEntity) {
                        adapter?.addAudioItem(item)
                    }
                    adapter?.notifyItemChangedWithAudio(position, item)
                    scrollToPosition((adapter?.itemCount ?: 1) - 1)
                }
            }
        } else {
            list?.set(index ?: 0, item)
            if (isMain) {
                adapter?.notifyItemChanged(index ?: 0)
            } else {
                (context as Activity).runOnUiThread {
                    adapter?.notifyItemChanged(index ?: 0)
                }
            }
        }
    }

    fun addDataList(data: List<IMBaseItemEntity>) {
        // Appends without checking ids, unlike addData and bindOriginData.
        list?.addAll(data)
        adapter?.notifyDataSetChanged()
        scrollToPosition((adapter?.itemCount ?: 1) - 1)
    }

    fun bindDataList() {
        adapter?.notifyDataSetChanged()
        scrollToPosition((adapter?.itemCount ?: 1) - 1)
        // Undoes the alpha 0 that bindOriginData sets for a first load.
        postDelayed({ alpha = 1.0f }, 300L)
    }

    @SuppressLint("CheckResult")
    fun bindOriginData(data: List<IMBaseMessage<Any>>) {
        if (list?.isEmpty() == true) {
            alpha = 0f
        }

        // Read before mapping, so the history marker is added only when nothing was in the list
        // before this load.
        val listIsEmpty = list?.isEmpty()
        // There is no scheduler, so map and subscribe run synchronously on the calling thread.
        Observable.just(data)
                .map { messageList ->
                    for (message in messageList) {
                        message.isHistory = true
                        val messageIsSelf = message.fromId == ImSessionState.userId
                        val realTimeItem = ItemEntityFactory.createItem(message, messageIsSelf, this.context)
                        // Ids already in the list are skipped, so repeated loads or items added by
                        // addData do not duplicate.
                        val item = list?.firstOrNull { it.id == realTimeItem?.id }
                        if (realTimeItem != null && item == null) {
                            list?.add(realTimeItem)
                        }
                    }
                }
                .subscribe({
                    // The marker goes after the history items; an empty list plus three messages
                    // ends as three items, then the system item.
                    if (listIsEmpty == true && !list.isNullOrEmpty()) {
                        list?.add(ItemSystemEntity(getContext().getString(R.string.str_im_history_message),
                            true, UUID.randomUUID().toString(), System.currentTimeMillis()))
                    }
                    bindDataList()
                }, {
                    // Items added before the error stay in the list and are still shown.
                    it.printStackTrace()
                    bindDataList()
                })
    }

    fun getCurrentAdapter(): IMAdapter? {
        return adapter
    }

    fun scrollToBottom() {
        scrollToPosition((adapter?.itemCount ?: 1) - 1)
    }
}
