/*
 * Text row; itemType resolves TYPE_TEXT through the inherited companion, so equals 1.
 */
package com.melberix.im.model.ui

class ItemTextEntity(
        var content: String,
        isSender: Boolean,
        id: String,
        time: Long
) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = TYPE_TEXT
}
