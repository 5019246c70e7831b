/*
 * Emotion row: stores an emotionUrl and always reports TYPE_EMOTION as its itemType.
 */
package com.melberix.im.model.ui

class ItemEmotionEntity(
        var emotionUrl: String,
        isSender: Boolean,
        id: String,
        time: Long
) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = IMBaseItemEntity.TYPE_EMOTION
}
