/*
 * Base class for chat item renderers: bindViewHolder aligns the row root left or right by sender,
 * reserves room for the send-status area with padding, applies the bubble background and routes
 * debounced body clicks to onBodyClick. Subclasses fill views in convert and name the clickable
 * body in getContentView. They may switch off the background or the status layout through
 * hasBackground and supportsLayoutAdjust. The caller sets item, context and adapter before
 * binding, because the status logic, resend and subclass click handlers read them. The status area
 * width is measured once and kept in the companion object, so every renderer instance and subclass
 * shares it.
 */
package com.melberix.im.chat.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.tools.ui.setDebouncedClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.AudioPlayingAnimRes
import com.melberix.im.IdRes2
import com.melberix.im.model.eventbus.NotifyResendMessage
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.ui.adapter.IMAdapter
import com.melberix.im.ui.adapter.IMViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 基础 Item 渲染器，提供上传状态管理、布局适配等共享逻辑
 */
abstract class BaseItemRenderer {

    var context: Context? = null
        private set
    /**
     * Public and read at bind and click time, so it must hold the entity of the row being bound;
     * applyUploadStatus and resendMessage both depend on it.
     */
    var item: IMBaseItemEntity? = null
    var adapter: IMAdapter? = null
        private set

    private var progressBar: ProgressBar? = null
    var statusLayout: FrameLayout? = null
        private set
    private var retryIcon: ImageView? = null

    fun attachAdapter(adapter: IMAdapter) {
        this.adapter = adapter
    }

    fun attachContext(rootContext: Context) {
        context = rootContext
    }

    /**
     * 绑定 ViewHolder，处理布局适配、气泡背景和点击事件
     */
    fun bindViewHolder(holder: BaseViewHolder?, isMine: Boolean) {
        // 处理布局适配：计算状态布局宽度，设置 padding
        if (supportsLayoutAdjust()) {
            val v = holder?.itemView
            if (v is ViewGroup && v.childCount != 0) {
                // 没有计算出 padding 的情况下，执行一次自动计算
                if (contentWidth == 0) {
                    // First bind while the shared width is still 0: the status area is made
                    // visible so it gets laid out, and its width is read in a posted task that
                    // runs after layout.
                    statusLayout = v.findViewById(IdRes2.flStatus)
                    statusLayout?.visibility = View.VISIBLE
                    statusLayout?.post {
                        // 暂时隐藏这个布局
                        statusLayout?.visibility = View.GONE
                        // A missing status view or a width of 0 leaves contentWidth at 0, so the
                        // next bind measures again.
                        contentWidth = statusLayout?.width ?: 0
                        // 如果根布局是线性布局，设置左右的 padding
                        if (v is LinearLayout) {
                            // 根据是否是自己发的消息设置不同的靠位方式
                            if (isMine) {
                                // 设置靠右对齐
                                v.gravity = Gravity.RIGHT
                                applyUploadStatus(v)
                            } else {
                                // 设置靠左对齐
                                v.gravity = Gravity.LEFT
                                // 右侧留出状态布局的宽度
                                v.setPadding(0, 0, contentWidth, 0)
                                // For messages from others the status area stays hidden, and right
                                // padding equal to its width, e.g. 48 px, keeps the bubble clear
                                // of the space that own messages use for status.
                                statusLayout = v.findViewById(IdRes2.flStatus)
                                statusLayout?.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // 已经计算出来了，直接设置
                    if (v is LinearLayout) {
                        // Width already known, so the same alignment and padding are applied
                        // directly without measuring.
                        if (isMine) {
                            v.gravity = Gravity.RIGHT
                            applyUploadStatus(v)
                        } else {
                            v.gravity = Gravity.LEFT
                            v.setPadding(0, 0, contentWidth, 0)
                            statusLayout = v.findViewById(IdRes2.flStatus)
                            statusLayout?.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // 处理气泡背景
        if (hasBackground()) {
            // getContentView is called twice in this method; a null content view skips both the
            // background and the click listener.
            val cv = getContentView(holder)
            if (isMine) {
                cv?.setBackgroundResource(AudioPlayingAnimRes.bubbleMine)
            } else {
                cv?.setBackgroundResource(AudioPlayingAnimRes.bubbleOther)
            }
        }

        // 统一设置 body 点击事件
        getContentView(holder)?.setDebouncedClickListener {
            onBodyClick()
        }
    }

    private fun applyUploadStatus(v: LinearLayout) {
        // Upload status 0 shows the sending spinner, 1 hides the status area, and any other value,
        // null included, shows the retry icon that resends on tap.
        val itemUploadStatus = item?.uploadStatus
        if (itemUploadStatus == 0) {
            // 发送中
            progressBar = v.findViewById(IdRes2.pbSending)
            retryIcon = v.findViewById(IdRes2.ivRetry)
            statusLayout = v.findViewById(IdRes2.flStatus)
            // 根据状态设置 layout 是否显示
            statusLayout?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            retryIcon?.visibility = View.GONE
            v.setPadding(0, 0, 0, 0)
        } else if (itemUploadStatus == 1) {
            progressBar = v.findViewById(IdRes2.pbSending)
            statusLayout = v.findViewById(IdRes2.flStatus)
            retryIcon = v.findViewById(IdRes2.ivRetry)
            // 根据状态设置 layout 是否显示
            statusLayout?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            retryIcon?.visibility = View.GONE
            // Sent: left padding of the measured width takes the place of the hidden status area,
            // so the bubble stays where it sat while sending.
            v.setPadding(contentWidth, 0, 0, 0)
        } else {
            progressBar = v.findViewById(IdRes2.pbSending)
            statusLayout = v.findViewById(IdRes2.flStatus)
            retryIcon = v.findViewById(IdRes2.ivRetry)
            // 根据状态设置 layout 是否显示
            statusLayout?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
            retryIcon?.visibility = View.VISIBLE
            // 点击重发
            retryIcon?.setOnClickListener {
                resendMessage()
            }
            v.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * 点击重发，发送重发消息事件
     */
    fun resendMessage() {
        // Hands the entity's originData to EventBus subscribers of NotifyResendMessage; a null
        // item posts a null payload.
        EventBus.getDefault().post(NotifyResendMessage(item?.originData))
    }

    /**
     * 绑定额外视图，默认不做任何事
     */
    open fun onBindExtra(holder: IMViewHolder, item: IMBaseItemEntity) {
        // 不是所有渲染器都需要额外处理
    }

    /**
     * 子类实现：填充 ViewHolder 中的数据
     */
    abstract fun convert(holder: BaseViewHolder?, item: IMBaseItemEntity?)

    /**
     * 子类声明：返回参与整体点击事件的实际 body View（如 TextView 等）
     * 如果返回 null，则不设置背景和点击事件
     */
    abstract fun getContentView(holder: BaseViewHolder?): View?

    /**
     * 子类实现：响应 body 的点击事件
     * 默认空实现，不是所有 item 都需要点击事件
     */
    open fun onBodyClick() {
        // 默认什么也不做。子类如需要可复写自己的 body 点击事件回调
    }

    /**
     * 是否需要自动添加自己的背景，默认为 true，否则由子类自行实现背景
     */
    open fun hasBackground(): Boolean = true

    /**
     * 是否需要设置发送中/失败/成功/点击重发的状态布局，默认需要
     */
    open fun supportsLayoutAdjust(): Boolean = true

    companion object {
        /**
         * Width in pixels of the status area, shared by all renderers; 0 means not yet measured.
         */
        private var contentWidth: Int = 0
    }
}
