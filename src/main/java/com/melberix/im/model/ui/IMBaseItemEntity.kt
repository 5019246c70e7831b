/*
 * Base for chat list rows: each subclass fixes itemType to one of the TYPE constants, which a
 * MultiItemEntity adapter reads to pick the row layout.
 */
package com.melberix.im.model.ui

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melberix.im.model.IMBaseMessage

abstract class IMBaseItemEntity(
        var isSender: Boolean,
        var id: String,
        var time: Long
) : MultiItemEntity {

    /**
     * Source message, assigned after construction; null until then.
     */
    var originData: IMBaseMessage<*>? = null
    var uploadStatus = 1

    abstract override val itemType: Int

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_SYSTEM = 2
        const val TYPE_AUDIO_RECEIVE = 3
        const val TYPE_AUDIO_SEND = 4
        const val TYPE_EMOTION = 5
        const val TYPE_PICTURE = 6
        const val TYPE_FILE = 7
    }

}
