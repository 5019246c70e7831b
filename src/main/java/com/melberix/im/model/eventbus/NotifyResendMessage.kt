package com.melberix.im.model.eventbus

import com.melberix.im.model.IMBaseMessage

/**
 * param
 * data 消息实体
 */
class NotifyResendMessage(var data: IMBaseMessage<*>?) {
}
