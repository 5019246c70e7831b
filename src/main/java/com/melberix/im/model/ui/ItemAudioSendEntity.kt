/*
 * Sent-audio row reporting TYPE_AUDIO_SEND; audio fields start null and playState starts at 1.
 */
package com.melberix.im.model.ui

class ItemAudioSendEntity(isSender: Boolean, id: String, time: Long) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = IMBaseItemEntity.TYPE_AUDIO_SEND

    var audioContent: String? = null
    var audioTime: String? = null
    var playState = 1
}
