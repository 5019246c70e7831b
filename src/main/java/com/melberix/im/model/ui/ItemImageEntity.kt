/*
 * Picture row keeping both an imageUrl and a localUrl; itemType is always TYPE_PICTURE, value 6.
 */
package com.melberix.im.model.ui

class ItemImageEntity(
        var imageUrl: String,
        var localUrl: String,
        isSender: Boolean,
        id: String,
        time: Long
) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = IMBaseItemEntity.TYPE_PICTURE
}
