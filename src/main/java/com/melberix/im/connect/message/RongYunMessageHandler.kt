/*
 * Receives RongCloud messages, whose payload is JSON carried in a TextMessage body, and turns them
 * into IMBaseMessage objects. RongYunReceiveListener sends every live message to
 * MessageDispatcher, but lets an offline one through only when getMessageType finds an extended
 * type. parseMessage reads id, sentTime, type and the content object from the JSON, builds the
 * typed message through MessageParser and fills in sender and target. Both readers find the type
 * the same way and swallow JSONException, giving an empty type or null.
 */
package com.melberix.im.connect.message

import com.melberix.im.MessageDispatcher
import com.melberix.im.config.IMEngine
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.helper.LogUtil2
import com.melberix.im.message.MessageParser
import com.melberix.im.model.IMBaseMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.json.JSONException
import org.json.JSONObject

object RongYunMessageHandler {

    /**
     * One listener instance is kept, so registerReceiver always installs the same object.
     */
    private val receiveListener = RongYunReceiveListener()

    /**
     * 根据原始消息获取消息类型
     */
    private fun getMessageType(message: Message): String {
        // Only JSONException is caught. Content that is not a TextMessage gives an empty type.
        try {
            if (message is Message) {
                // 直接处理消息类型获取
                val content = message.content
                // 非文本消息没有类型
                val mContent = content as? TextMessage ?: return ""
                val msg = mContent.content
                // The text body is itself JSON: the type sits at its top level, else at content.type.
                // {"content":{"type":"x"}} gives "x".
                val jsonObject = JSONObject(msg)
                // 使用Kotlin风格的可空性处理
                return jsonObject.optString("type").ifEmpty { jsonObject.optJSONObject("content")?.optString("type") ?: "" }
            }
        } catch (e: JSONException) {
            LogUtil2.e("decodeRYMessage exception:$e")
        }
        return ""
    }

    fun registerReceiver() {
        RongIMClient.setOnReceiveMessageListener(receiveListener)
    }

    fun parseMessage(message: Any): IMBaseMessage<*>? {
        // A non-Message input or a non-text body returns null without logging.
        if (message !is Message) return null

        val senderUserId = message.senderUserId
        val targetId = message.targetId

        try {
            val content = message.content
            // 非文本消息无法解析
            val mContent = content as? TextMessage ?: return null
            val msg = mContent.content
            val jsonObject = JSONObject(msg)
            // optString and optLong give an empty string and 0 when a key is missing. Only a body
            // that is not JSON, or one that lacks a content object, raises an error.
            val msgId = jsonObject.optString("id")
            val time = jsonObject.optLong("sentTime")
            val type = jsonObject.optString("type").ifEmpty { jsonObject.optJSONObject("content")?.optString("type") ?: "" }
            // 解析消息内容
            val parsedMsg = MessageParser.parseContent(type, jsonObject.getJSONObject("content"))

            // 填充公共字段
            parsedMsg?.let {
                MessageParser.fillBaseFields(
                    it,
                    msgId,
                    type,
                    time,
                    senderUserId,
                    targetId
                )
            }
            return parsedMsg
        } catch (e: JSONException) {
            // A parse failure is only logged, so the caller sees the same null as for an
            // unsupported message.
            LogUtil2.e("decodeRYMessage exception:$e")
        }
        return null
    }


    /**
     * 融云接收消息的监听器
     */
    class RongYunReceiveListener : RongIMClient.OnReceiveMessageWrapperListener() {
        override fun onReceived(
            message: Message, left: Int, hasPackage: Boolean, offline: Boolean
        ): Boolean {

            // An offline message is dispatched only if its type is an extended one; one with an
            // empty or non-matching type is dropped. Every live message is dispatched.
            if (offline) {
                // 过滤融云离线消息
                if (MessageTypeChecker.isExtendedMessageType(getMessageType(message))) {
                    MessageDispatcher.dispatchMessage(message, IMEngine.ENGINE_RONGYUN)
                }
            } else {
                MessageDispatcher.dispatchMessage(message, IMEngine.ENGINE_RONGYUN)
            }

            // Returns true for each message, including offline ones that were dropped.
            return true
        }


    }

}
