/*
 * Renders file messages by showing the file name with leading spaces in a text view, and on a body
 * tap picks an action from the file type that MediaCache derives from the URL.
 */
package com.melberix.im.chat.item

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.IdRes2
import com.melberix.im.helper.ImagePreviewConfig
import com.melberix.im.helper.MediaCache
import com.melberix.im.model.eventbus.NotifyOpenCreateFile
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemFileEntity
import org.greenrobot.eventbus.EventBus

/**
 * 文件消息渲染器
 * 使用 TextView 显示文件名，文件名前补空格
 */
class FileItemRenderer : BaseItemRenderer() {

    override fun convert(holder: BaseViewHolder?, entity: IMBaseItemEntity?) {
        if (entity == null || entity !is ItemFileEntity) {
            return
        }
        holder?.getView<TextView>(IdRes2.tvFileName)?.let {
            it.text = "        ${entity.name}"
        }
    }

    override fun onBodyClick() {
        // Needs both the bound item and an Activity context; otherwise the tap is ignored.
        val entity = item as? ItemFileEntity ?: return
        if (context !is Activity) return

        val fileUrl = entity.url
        val type = MediaCache.getFileType(fileUrl)

        // BCM and PY files are handed to NotifyOpenCreateFile subscribers, images open in the
        // previewer, and any other type does nothing.
        when (type) {
            MediaCache.BCM_TYPE -> EventBus.getDefault().post(NotifyOpenCreateFile(fileUrl, type))
            MediaCache.IMAGE_TYPE -> ImagePreviewConfig.get().previewUrl(context, fileUrl)
            MediaCache.PY_TYPE -> EventBus.getDefault().post(NotifyOpenCreateFile(fileUrl, type))
        }
    }

    override fun getContentView(holder: BaseViewHolder?): View {
        // Throws if the holder is null or lacks the content view.
        return holder?.getView<ConstraintLayout>(IdRes2.content)!!
    }

}
