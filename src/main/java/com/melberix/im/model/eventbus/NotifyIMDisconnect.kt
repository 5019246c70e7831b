/*
 * Plain holder pairing an IMEngine with a mutable boolean flag, without logic.
 */
package com.melberix.im.model.eventbus

import com.melberix.im.config.IMEngine

class NotifyIMDisconnect(
        var engineRongyun: IMEngine,
        var isDisconnectedByOtherUserLogin: Boolean
) {
}
