/*
 * Receives Hyphenate chat messages and turns them into IMBaseMessage objects. registerListener
 * attaches one shared listener, which forwards each incoming EMMessage to MessageDispatcher tagged
 * ENGINE_HUANXIN. parseMessage reads the type, id, timestamp and JSON content from the message's
 * ext map. It then has MessageParser build the typed message and fills in the common fields,
 * including sender and recipient.
 */
package com.melberix.im.connect.message

import com.melberix.im.MessageDispatcher
import com.melberix.im.config.IMEngine
import com.melberix.im.message.MessageParser
import com.melberix.im.model.IMBaseMessage
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.json.JSONObject

object HuanxinMessageHandler {

    private val messageListener = HuanxinMessageListener()

    fun registerListener() {
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    fun parseMessage(message: Any): IMBaseMessage<*>? {
        // Any object that is not an EMMessage gives null.
        if (message !is EMMessage) return null

        val from = message.from
        val to = message.to
        val ext = message.ext()

        val type = ext["extra"] as String?
        val msgId = ext["id"] as String?
        val time = ext["sentTime"]?.toString()?.toLongOrNull() ?: 0L
        val content = ext["content"] as String?

        // 解析消息内容
        val parsedMsg = MessageParser.parseContent(type ?: "", JSONObject(content))

        // 填充公共字段
        parsedMsg?.let {
            // A missing id or type becomes an empty string, and the fields are filled only when
            // the parser returned a message.
            MessageParser.fillBaseFields(
                it,
                msgId ?: "",
                type ?: "",
                time,
                from,
                to
            )
        }

        return parsedMsg
    }

    /**
     * 环信接收消息的监听器
     */
    class HuanxinMessageListener : EMMessageListener {
        /**
         * 将收到的消息逐条分发
         */
        override fun onMessageReceived(list: List<EMMessage>?) {
            for (rawMessage in list!!) {
                MessageDispatcher.dispatchMessage(rawMessage, IMEngine.ENGINE_HUANXIN)
            }
        }

        /**
         * Command, read, delivery, change and recall events are ignored.
         */
        override fun onCmdMessageReceived(list: List<EMMessage>?) {}

        override fun onMessageRead(list: List<EMMessage>?) {}

        override fun onMessageDelivered(list: List<EMMessage>?) {}

        override fun onMessageChanged(message: EMMessage?, o: Any?) {}

        override fun onMessageRecalled(list: List<EMMessage>?) {}
    }
}
