/*
 * Declares the generic text-message send contract implemented by HuanxinMessageSender, with the
 * callback and extra info optional.
 */
package com.melberix.im.rongyun

import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.model.IMBaseMessage

interface MessageSender{
    fun sendTextMsg(content: String, targetUserId: String, type: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback? = null, extraInfo: String? = null)
}
