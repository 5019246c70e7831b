/*
 * Renders a sent voice message row: convert shows the duration text and a play icon, and a click
 * on the row's container toggles playback through playAudio from BaseAudioItemProvider. The
 * entity's playState drives the icon: 2 shows the animated playing drawable, and any other value
 * shows the static idle one. playStateIcon is shared across rows, so both convert and the click
 * handler point it at their own row's icon before the icon is updated. When playback ends, the
 * finish callback sets playState back to 1, refreshes the row through the adapter and posts
 * NotifyPlayStateChanged(true).
 */
package com.melberix.im.chat.item

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.AudioPlayingAnimRes
import com.melberix.im.AudioStaticIconRes
import com.melberix.im.IdRes2
import com.melberix.im.helper.AudioPlayer
import com.melberix.im.listener.PlayCompleteListener
import com.melberix.im.model.eventbus.NotifyPlayStateChanged
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemAudioSendEntity
import com.melberix.im.ui.adapter.IMViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * @description 发送语音
 */
class AudioSendItemProvider : BaseAudioItemProvider() {

    override fun setPlayListener(listener: PlayCompleteListener?) {
    }

    /**
     * This view comes from the most recent convert call or item click, so icon updates go to that row.
     */
    private var playStateIcon: ImageView? = null

    /**
     * The image resource is set before the drawable is read, so start acts on the new playing
     * animation. In the other branch, stop acts on the old drawable before it is replaced.
     */
    private fun updatePlayIcon(playState: Int) {
        if (playState == 2) {
            playStateIcon?.setImageResource(AudioPlayingAnimRes.sendPlaying)
            when (playStateIcon?.drawable) {
                is AnimationDrawable -> (playStateIcon?.drawable as AnimationDrawable).start()
                else -> null
            }
        } else {
            when (playStateIcon?.drawable) {
                is AnimationDrawable -> (playStateIcon?.drawable as AnimationDrawable).stop()
                else -> null
            }
            playStateIcon?.setImageResource(AudioStaticIconRes.sendIdle)
        }
    }

    private fun onItemClick(
        entity: IMBaseItemEntity,
        itemData: ItemAudioSendEntity,
        it: View
    ) {
        // The animators are stopped, with this item's id passed in, before the context check, so
        // they stop even when this click then returns early.
        adapter?.stopAllAudioItemAnimator((entity as ItemAudioSendEntity).id)
        val context = context ?: return
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlayer(true)
            // playing is cleared so that the playAudio call below starts new playback instead of
            // taking its stop-and-return branch.
            resetPlaying()
            entity as ItemAudioSendEntity
            // A click on a row already in state 2 only stops it. Otherwise the audio that is
            // running is replaced by this one.
            if (entity.playState == 2) {
                entity.playState = 1
                updatePlayIcon(entity.playState)
            } else {
                entity.playState = 2
                updatePlayIcon(entity.playState)
                playAudio(
                    entity.audioContent,
                    context, false, false,
                    fun() {
                        itemData?.playState = 1
                        adapter?.notifyItemChanged(itemData)
                        EventBus.getDefault().post(NotifyPlayStateChanged(true))
                    }
                )
            }
        } else {
            resetPlaying()
            entity as ItemAudioSendEntity
            entity.playState = 2
            updatePlayIcon(entity.playState)
            playAudio(
                entity.audioContent,
                context, false, false,
                fun() {
                    itemData?.playState = 1
                    adapter?.notifyItemChanged(itemData)
                    EventBus.getDefault().post(NotifyPlayStateChanged(true))
                }
            )
        }
    }

    override fun convert(holder: BaseViewHolder?, entity: IMBaseItemEntity?) {
        val duration = holder?.getView<TextView>(IdRes2.audioDuration)
        // A null entity, or an entity of another type, makes this cast throw.
        val itemData = entity as ItemAudioSendEntity
        duration?.text = itemData.audioTime
        val icon = holder?.getView<ImageView>(IdRes2.audioPlayIcon)
        playStateIcon = icon
        updatePlayIcon(itemData.playState)
        getContentView(holder).setOnClickListener {
            // The shared field is re-pointed when the click happens, because later convert calls
            // for other rows overwrite it.
            playStateIcon = icon
            onItemClick(entity, itemData, it)
        }
    }

    override fun getContentView(holder: BaseViewHolder?): View {
        return holder?.getView<LinearLayout>(IdRes2.audioContainer)!!
    }

    /**
     * This updates whichever icon playStateIcon currently holds; no view is looked up from holder
     * here.
     */
    override fun onBindExtra(holder: IMViewHolder, item: IMBaseItemEntity) {
        val data = item as ItemAudioSendEntity
        updatePlayIcon(data.playState)

    }
}
