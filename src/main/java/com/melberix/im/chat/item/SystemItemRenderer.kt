/*
 * Renders system notice messages as plain text, with no bubble background and no status layout or
 * sender alignment.
 */
package com.melberix.im.chat.item

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.IdRes2
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemSystemEntity

/**
 * 系统提示消息渲染器
 */
class SystemItemRenderer : BaseItemRenderer() {

    override fun hasBackground(): Boolean = false

    override fun supportsLayoutAdjust(): Boolean = false

    override fun convert(holder: BaseViewHolder?, item: IMBaseItemEntity?) {
        // Only ItemSystemEntity items are shown; the content view is then cast to TextView and
        // given the message.
        if (item == null || item !is ItemSystemEntity) {
            return
        }
        (holder?.getView<View>(IdRes2.content) as TextView).text = item.message
    }

    override fun getContentView(holder: BaseViewHolder?): View? {
        return holder?.getView<View>(IdRes2.content)
    }
}
