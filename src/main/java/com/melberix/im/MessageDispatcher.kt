/*
 * Turns raw engine messages into parsed messages and delivers them to registered listeners. Each
 * engine handler calls dispatchMessage with its native message. The message is parsed by that
 * engine's handler and dropped if it is a duplicate id. A sound plays for extended types, and chat
 * types are marked received and logged. Finally every listener is notified. reset creates the id
 * set and registers handlers for initialized engines, so duplicate filtering starts only after
 * reset.
 */
package com.melberix.im

import app.logging.LogManager
import com.melberix.im.config.IMEngine
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.connect.message.HuanxinMessageHandler
import com.melberix.im.connect.message.RongYunMessageHandler
import com.melberix.im.helper.JsonUtil
import com.melberix.im.helper.LogUtil2
import com.melberix.im.model.IMBaseMessage
import java.util.concurrent.CopyOnWriteArrayList

object MessageDispatcher {
    private val listeners = CopyOnWriteArrayList<MessageListener>()
    /**
     * Stays null until reset runs, so the null-safe checks skip filtering before that. After reset
     * the set grows with every id until the next reset.
     */
    private var receivedMessageIds: MutableSet<String>? = null

    fun addListener(listener: MessageListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MessageListener) {
        listeners.remove(listener)
    }

    /**
     * Replaces the seen-id set, so ids seen before the reset will be delivered again.
     */
    fun reset() {
        receivedMessageIds = mutableSetOf()
        val hxAgent = ImHelper.getAgent(IMEngine.ENGINE_HUANXIN)
        if (hxAgent?.isInit == true) {
            HuanxinMessageHandler.registerListener()
        }
        val rongAgent = ImHelper.getAgent(IMEngine.ENGINE_RONGYUN)
        if (rongAgent?.isInit == true) {
            RongYunMessageHandler.registerReceiver()
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Synchronized, so callbacks from both engines check ids and notify listeners one message at a
     * time.
     */
    @Synchronized
    fun dispatchMessage(message: Any, engine: IMEngine) {
        var localMessage: IMBaseMessage<*>?
        try {
            localMessage = if (engine == IMEngine.ENGINE_HUANXIN) {
                LogUtil2.e("环信收到消息 message received start::$message")
                HuanxinMessageHandler.parseMessage(message)
            } else if (engine == IMEngine.ENGINE_RONGYUN) {
                LogUtil2.e("融云收到消息 message received: start:$message")
                RongYunMessageHandler.parseMessage(message)
            } else {
                null
            }
        } catch (t: Throwable) {
            // A parse failure is logged and the message is dropped without notifying listeners.
            LogUtil2.e("message parse failed: ${t.stackTraceToString()}")
            localMessage = null
        }

        // Drops the message when the engine is unknown, parsing failed, or the parser returned
        // null.
        if (localMessage == null) return

        // 忽略已处理过的重复消息
        if (receivedMessageIds?.contains(localMessage.id) ?: false) return

        // The id is recorded before listeners run. If a listener throws, the remaining listeners
        // are skipped and a redelivery of that id is ignored.
        receivedMessageIds?.add(localMessage.id)

        if (MessageTypeChecker.isExtendedMessageType(localMessage.type)) {
            SoundEffects.playTeacherMessage()
        }

        if (MessageTypeChecker.isChatMessageType(localMessage.type)) {
            IMMessageSender.markReceived(localMessage.id)
            val logParams = LogManager.newEventBuilder()
                .put("msg", JsonUtil.gson.toJson(localMessage))
                .put("type", "receive")
            logParams.submit("im_msg_item")
        }

        // Works on a snapshot, so a listener removed during the loop still receives this message.
        for (listener in listeners.toList()) {
            listener.onMessage(localMessage)
        }
    }

    interface MessageListener {
        fun onMessage(message: IMBaseMessage<*>)
    }
}
