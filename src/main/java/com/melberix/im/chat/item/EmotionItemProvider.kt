/*
 * Shows an emotion message as an image loaded from its URL, using the loadRounded helper with a
 * radius of 0f.
 */
package com.melberix.im.chat.item

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.im.IdRes2
import com.melberix.im.helper.ImageLoaderConfig
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemEmotionEntity

class EmotionItemProvider : BaseItemRenderer() {

    override fun convert(holder: BaseViewHolder?, entity: IMBaseItemEntity?) {
        // An entity of any other type leaves the image unchanged.
        val itemData = entity as? ItemEmotionEntity
        if (itemData != null) {
            ImageLoaderConfig.get().loadRounded(
                itemData.emotionUrl,
                0f,
                holder?.getView<ImageView>(IdRes2.emotionImage)
            )
        }
    }

    override fun getContentView(holder: BaseViewHolder?): View? {
        return holder?.getView(IdRes2.emotionImage)
    }

    /**
     * Emotion rows report no background, and the image itself is returned as the content view.
     */
    override fun hasBackground(): Boolean {
        return false
    }
}
