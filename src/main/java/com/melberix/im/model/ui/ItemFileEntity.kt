/*
 * File row holding a name and url; its itemType is fixed at TYPE_FILE.
 */
package com.melberix.im.model.ui

class ItemFileEntity(
        var name: String,
        var url: String,
        isSender: Boolean,
        id: String,
        time: Long
) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = IMBaseItemEntity.TYPE_FILE
}
