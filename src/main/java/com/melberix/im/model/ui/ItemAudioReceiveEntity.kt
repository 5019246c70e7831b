/*
 * Received-audio row reporting TYPE_AUDIO_RECEIVE; unlike the send row it adds isAutoPlay and
 * autoNext, both false initially.
 */
package com.melberix.im.model.ui

class ItemAudioReceiveEntity(isSender: Boolean, id: String, time: Long) : IMBaseItemEntity(isSender, id, time) {

    override val itemType: Int
        get() = IMBaseItemEntity.TYPE_AUDIO_RECEIVE

    var audioContent: String? = null
    var audioTime: String? = null
    var playState = 1
    var isAutoPlay = false
    var autoNext = false

}
