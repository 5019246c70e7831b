/*
 * Send result callback carrying an integer status, the sent message and text.
 */
package com.melberix.im.listener

import com.melberix.im.model.IMBaseMessage

interface MessageSendCallback {
    fun messageSend(status: Int, baseMsg: IMBaseMessage<*>, message: String)
}
