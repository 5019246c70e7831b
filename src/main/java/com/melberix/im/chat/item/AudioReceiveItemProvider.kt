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
import com.melberix.im.model.ui.ItemAudioReceiveEntity
import com.melberix.im.ui.adapter.IMViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * playState 0 shows the unread dot and 2 shows the playing animation. Any other value shows the
 * idle icon.
 */
class AudioReceiveItemProvider : BaseAudioItemProvider() {

    /**
     * These views come from the most recent convert call, so updatePlayIcon always acts on the row
     * bound last.
     */
    private var playListener: PlayCompleteListener? = null
    private var unreadDot: ImageView? = null
    private var playStateIcon: ImageView? = null

    private fun onItemClick(
        entity: IMBaseItemEntity,
        itemData: ItemAudioReceiveEntity,
        holder: BaseViewHolder?,
        it: View,
    ) {
        // Animations on every other audio item are stopped first, keyed by this entity's id.
        adapter?.stopAllAudioItemAnimator((entity as ItemAudioReceiveEntity).id)
        if (context == null) {
            return
        }
        // The state is captured before any change, so the completion callback calls playListener
        // only when the message was unread (0) before this click.
        val beforePlayState = itemData.playState
        if (itemData.playState == 0) {
            adapter?.playAudioByClick(itemData)
        }
        // With the player busy, tapping the item that is playing (state 2) only stops it. Tapping
        // any other item stops the current playback and starts this one.
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlayer(true)
            resetPlaying()
            entity as ItemAudioReceiveEntity
            if (entity.playState == 2) {
                entity.playState = 1
                updatePlayIcon(entity.playState)
            } else {
                entity.playState = 2
                updatePlayIcon(entity.playState)
                // The adapter position minus the header count gives the data index, e.g. position
                // 5 with 1 header gives 4. A null holder counts as position 0.
                adapter?.currentPlayIndex = (holder?.adapterPosition
                    ?: 0) - (adapter?.headerLayoutCount ?: 0)
                playAudio(
                    entity.audioContent,
                    context!!, false, entity.autoNext,
                    fun() {
                        itemData?.playState = 1
                        adapter?.notifyItemChanged(itemData)
                        if (beforePlayState == 0) {
                            playListener?.playComplete()
                        }
                        EventBus.getDefault().post(NotifyPlayStateChanged(true))
                    }
                )
            }
        } else {
            resetPlaying()
            entity as ItemAudioReceiveEntity
            entity.playState = 2
            updatePlayIcon(entity.playState)
            adapter?.currentPlayIndex = (holder?.adapterPosition
                ?: 0) - (adapter?.headerLayoutCount ?: 0)
            playAudio(
                entity.audioContent,
                context!!, false, entity.autoNext,
                fun() {
                    itemData?.playState = 1
                    adapter?.notifyItemChanged(itemData)
                    if (beforePlayState == 0) {
                        playListener?.playComplete()
                    }
                    EventBus.getDefault().post(NotifyPlayStateChanged(true))
                }
            )
        }
    }

    /**
     * isAutoPlay is cleared before playback starts, so a later rebind does not start this item
     * again. Completion always calls playListener, whatever the earlier state.
     */
    private fun autoPlayItem(holder: BaseViewHolder?, entity: IMBaseItemEntity, itemData: ItemAudioReceiveEntity) {
        adapter?.currentPlayIndex = (holder?.adapterPosition ?: 0) - (adapter?.headerLayoutCount ?: 0)
        adapter?.stopAllAudioItemAnimator((entity as ItemAudioReceiveEntity).id)
        itemData.playState = 2
        itemData.isAutoPlay = false
        updatePlayIcon(itemData.playState)
        resetPlaying()
        playAudio(
            (entity as ItemAudioReceiveEntity).audioContent,
            context!!, false, entity.autoNext,
            fun() {
                itemData?.playState = 1
                itemData?.isAutoPlay = false
                adapter?.notifyItemChanged(itemData)
                playListener?.playComplete()
            }
        )
        // This rebinds the row right after playback starts. The finish callback rebinds it again
        // when playback ends.
        adapter?.notifyItemChanged(itemData)
    }

    private fun updatePlayIcon(playState: Int) {
        if (playState == 0) {
            unreadDot?.visibility = View.VISIBLE
        } else {
            unreadDot?.visibility = View.GONE
        }
        if (playState == 2) {
            // The animated resource must be set before the drawable can be started.
            playStateIcon?.setImageResource(AudioPlayingAnimRes.receivePlaying)
            when (playStateIcon?.drawable) {
                is AnimationDrawable -> (playStateIcon?.drawable as AnimationDrawable).start()
                else -> null
            }
        } else {
            // The running animation is stopped before the static icon replaces it.
            when (playStateIcon?.drawable) {
                is AnimationDrawable -> (playStateIcon?.drawable as AnimationDrawable).stop()
                else -> null
            }
            playStateIcon?.setImageResource(AudioStaticIconRes.receiveIdle)
        }
    }

    override fun convert(holder: BaseViewHolder?, entity: IMBaseItemEntity?) {
        val duration = holder?.getView<TextView>(IdRes2.audioDuration)
        val itemData = entity as ItemAudioReceiveEntity
        duration?.text = itemData.audioTime
        val dot = holder?.getView<ImageView>(IdRes2.audioUnreadDot)
        val icon = holder?.getView<ImageView>(IdRes2.audioPlayIcon)
        unreadDot = dot
        playStateIcon = icon
        updatePlayIcon(itemData.playState)
        getContentView(holder).setOnClickListener {
            unreadDot = dot
            playStateIcon = icon
            onItemClick(entity, itemData, holder, it)
        }
        val itemAutoPlay = itemData.isAutoPlay

        // Auto-play waits 500 ms, posted on the icon view, and is skipped while the player is
        // already playing.
        if (itemAutoPlay && context != null && !AudioPlayer.getInstance().isPlaying) {
            playStateIcon?.postDelayed({ autoPlayItem(holder, entity, itemData) }, 500)
        }
    }

    override fun setPlayListener(listener: PlayCompleteListener?) {
        playListener = listener
    }

    override fun getContentView(holder: BaseViewHolder?): View {
        // Every audio layout must contain audioContainer, because of the non-null assertion here.
        return holder?.getView<LinearLayout>(IdRes2.audioContainer)!!
    }

    override fun onBindExtra(holder: IMViewHolder, item: IMBaseItemEntity) {
        val data = item as ItemAudioReceiveEntity
        updatePlayIcon(data.playState)
    }

}
