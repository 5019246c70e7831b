/*
 * Adapts a list of chat message entities to a multi-type RecyclerView, with a renderer object per
 * row and a queue of received audio messages that play one after another. The constructor
 * registers a layout for every type in ItemTypeRegistry. convert gives each holder a renderer and
 * hooks its play-complete callback to playAudioAuto. That method searches forward from
 * currentPlayIndex for the next unplayed received audio. notifyItemChanged(entity) and
 * stopAllAudioItemAnimator refresh rows through the "mxn" payload path in onBindViewHolder.
 * recallAimMessage swaps a row for a system tip.
 */
package com.melberix.im.ui.adapter

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.melberix.im.StringRes2
import com.melberix.im.message.ItemTypeRegistry
import com.melberix.im.chat.item.BaseAudioItemProvider
import com.melberix.im.chat.item.BaseItemRenderer
import com.melberix.im.helper.AudioPlayer
import com.melberix.im.listener.PlayCompleteListener
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemAudioReceiveEntity
import com.melberix.im.model.ui.ItemAudioSendEntity
import com.melberix.im.model.ui.ItemSystemEntity
import org.greenrobot.eventbus.EventBus
import app.logging.LogManager

class IMAdapter : BaseMultiItemQuickAdapter<IMBaseItemEntity, IMViewHolder> {

    /**
     * Start row for the auto-play search: replaced by any argument other than -1 passed to
     * playAudioAuto, and decremented when a received audio in play state 2 is recalled.
     */
    var currentPlayIndex: Int = -1

    constructor(context: Context,data: MutableList<IMBaseItemEntity>) : super(data) {
        for (entity in ItemTypeRegistry.getItems()) {
            addItemType(entity.itemType, entity.layoutRes)
        }
    }

    /**
     * 刷新消息 payload = "mxn"方式
     */
    fun notifyItemChanged(itemData: IMBaseItemEntity) {
        // Rows are matched by id rather than by reference, so another entity object with the same
        // id still finds its row; the payload sends the bind to onBindExtra rather than a full
        // convert.
        val position = data?.indexOfFirst { it.id == itemData.id } ?: -1
        if (position != -1) {
            kotlin.runCatching {
                notifyItemChanged(position, "mxn")
            }.onFailure { }
        }
    }

    /**
     * 刷新带音频的消息
     * @param position
     * @param item
     */
    fun notifyItemChangedWithAudio(position: Int,item: IMBaseItemEntity) {
        // The row is new; a received audio row also starts the auto-play chain when nothing is
        // already playing.
        notifyItemInserted(position)
        when(item) {
            is ItemAudioReceiveEntity -> {
                if(!AudioPlayer.getInstance().isPlaying()) {
                    playAudioAuto(position)
                }
            }
            else -> {}
        }
    }

    /**
     * 播放Audio
     *
     * @param currentPlayIndex 当前位置 语音队列播放长度
     */
    fun playAudioAuto(currentPlayIndex: Int) {
        try {
            // Passing -1 keeps the stored start row: playAudioAuto(5) searches rows 5 onward, and
            // a later completion callback calling playAudioAuto(-1) searches from 5 again.
            if(currentPlayIndex != -1) {
                this.currentPlayIndex = currentPlayIndex
            }
            // item type 3 is a received audio message, play state 0 means not yet played
            val newCurrentItem = data?.subList(this.currentPlayIndex, data.size)
                ?.first { (it.itemType == 3) && it is ItemAudioReceiveEntity &&
                        it.playState == 0 }
            if (newCurrentItem != null) {
                if (newCurrentItem is ItemAudioReceiveEntity) {
                    newCurrentItem.isAutoPlay = true
                    // The row is marked for auto-play and rebound without a payload, so its
                    // renderer runs a full convert.
                    notifyItemChanged(data.indexOf(newCurrentItem))
                }
            } else {
                //语音播放状态
                EventBus.getDefault().post(NotifyPlayStateChanged(true))
            }
        }catch (e: Throwable) {
            // first throws when no row matches, so reaching the end of the queue lands here and
            // posts the same NotifyPlayStateChanged(true) event as the else branch.
            EventBus.getDefault().post(NotifyPlayStateChanged(true))
        }

    }

    /**
     * 撤销消息
     */
    fun recallAimMessage(msgId: String, recallMsgTips: String) {
        try {
            val position = data?.indexOfFirst { it.id == msgId } ?: -1
            if (position != -1) {
                val currentItem = data?.get(position)
                if(currentItem != null) {
                    // Only a type-3 row in play state 2 stops the other audio animations and the
                    // player, and moves the play cursor back by one.
                    if(currentItem.itemType == 3 && (currentItem as ItemAudioReceiveEntity).playState == 2) {
                        stopAllAudioItemAnimator(msgId)
                        AudioPlayer.getInstance().stopPlayer(true)
                        currentPlayIndex --
                    }
                    val tips = if (TextUtils.isEmpty(recallMsgTips)) context.getString(StringRes2.str_classroom_recall_msg) else recallMsgTips
                    val time = currentItem.time
                    val itemSystemEntity = ItemSystemEntity(tips, true, msgId, time)
                    // The tip keeps the recalled message's id and time and replaces the row in
                    // place; the rebind carries no payload because the row now has the system
                    // item's type.
                    data[position] = itemSystemEntity
                    notifyItemChanged(position)
                }
            }
        }catch (e: Throwable) {
            // Any failure is reported as a log event carrying its message rather than being
            // rethrown.
            val event = LogManager.newEventBuilder()
            event.put("error_msg", e.message ?: "").submit("im_recall_aim_message_err")
        }

    }

    /**
     * 停止所有语音状态
     */
    fun stopAllAudioItemAnimator(id: String) {
        // Every type 3 or 4 row in play state 2, except the one with the given id, is set to state
        // 1 and refreshed through the payload path.
        data?.filter { it.itemType == 3 || it.itemType == 4 }?.forEach {
            if (it.id != id) {
                var needChange = false
                if (it is ItemAudioSendEntity && it.playState == 2) {
                    it.playState = 1
                    needChange = true
                }
                if (it is ItemAudioReceiveEntity && it.playState == 2) {
                    it.playState = 1
                    needChange = true
                }
                if (needChange) {
                    notifyItemChanged(it)
                }
            }
        }
    }

    fun addAudioItem(item: ItemAudioReceiveEntity) {
    }

    fun playAudioByClick(itemData: ItemAudioReceiveEntity) {
    }

    override fun convert(holder: IMViewHolder, item: IMBaseItemEntity) {
        // A holder keeps its renderer across binds; only on its first bind is one created by
        // reflection from the registry class for the item type.
        val converter = holder?.converter ?: ItemTypeRegistry.findClassByType(
            item?.itemType ?: -1)?.newInstance() as BaseItemRenderer
        if (converter is BaseAudioItemProvider) {
            // The completion listener is reinstalled on every bind, so finishing any audio
            // continues the chain from the stored cursor.
            converter.setPlayListener(object : PlayCompleteListener {
                override fun playComplete() {
                    playAudioAuto(-1)
                }
            })
        }
        converter?.attachAdapter(this)
        converter?.attachContext(context)
        converter?.item = item
        converter?.bindViewHolder(holder, item?.isSender ?: true)
        converter?.convert(holder,item)
        holder?.converter = converter
    }

    override fun onBindViewHolder(
        holder: IMViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A payload bind reuses the holder's renderer for a partial update, and a holder that was
        // never fully bound falls back to convert; an empty payload list takes the base full bind.
        if (payloads.isNotEmpty()) {
            if(holder.converter != null) {
                holder.converter?.onBindExtra(holder, data[position])
            }else {
                convert(holder, data[position])
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }


}
