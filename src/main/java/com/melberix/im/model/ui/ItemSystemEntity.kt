/*
 * System-message row holding message text; itemType is fixed at TYPE_SYSTEM.
 */
package com.melberix.im.model.ui

class ItemSystemEntity(
        var message: String,
        isSender: Boolean,
        id: String,
        time: Long
) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = IMBaseItemEntity.TYPE_SYSTEM
}
