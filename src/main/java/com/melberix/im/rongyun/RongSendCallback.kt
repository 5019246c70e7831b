/*
 * Bridges RongIMClient send results to an optional MessageSendCallback, always passing the baseMsg
 * given at construction. Success reports status 1 with an empty message, and failure reports
 * status 2 with the error code's message. Success also increments baseMsg.imIndex. Failure
 * additionally submits an "im_message_send_err" log event that holds the serialized Message.
 */
package com.melberix.im.rongyun

import com.melberix.im.helper.JsonUtil
import com.melberix.im.helper.LogUtil2
import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.model.IMBaseMessage
import app.logging.LogManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class RongSendCallback(
    private val callback: MessageSendCallback?,
    private val baseMsg: IMBaseMessage<*>
) : IRongCallback.ISendMessageCallback {
    /**
     * No-op; callers are notified only from onSuccess or onError.
     */
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        LogUtil2.e("rongyun 消息发送成功")
        // imIndex advances only on a successful send and is incremented before the callback, so
        // the callback already sees the new value.
        baseMsg.imIndex++
        if (callback != null) {
            callback.messageSend(1, baseMsg, "")
        }
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        LogUtil2.e("rongyun 消息发送失败$errorCode")
        if (callback != null) {
            callback.messageSend(2, baseMsg, errorCode.message)
        }

        // The event is logged whether or not a callback was supplied.
        val logParam = LogManager.newEventBuilder()
            .put("type", "融云")
            .put("err_msg", "消息发送失败 $errorCode")
        // The failed Message is serialized with Gson and added to the event under "message".
        JsonUtil.gson.toJson(message).let {
            logParam.put("message", it)
        }
        logParam.submit("im_message_send_err")
    }
}
