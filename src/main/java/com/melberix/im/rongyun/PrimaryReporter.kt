/*
 * Builds typed IM payloads and sends them as private RongIMClient text messages. Each public
 * sender returns early on an empty target (except sendRecall). It then stores a payload object and
 * a type string on the caller's IMBaseMessage and serializes that whole message to JSON. The JSON
 * is wrapped in a TextMessage whose extra repeats the type, and the result goes to
 * sendRongMessage. sendRongMessage drops the send when the RongYun agent reports it is not
 * initialized; otherwise it hands a RongSendCallback to RongIMClient, which reports the outcome
 * through the optional MessageSendCallback. The same baseMsg object is mutated here and later
 * given to the callback, so its content and type are those of the latest send made with it.
 */
package com.melberix.im.rongyun

import android.text.TextUtils
import com.melberix.im.ImHelper
import com.melberix.im.config.IMEngine
import com.melberix.im.config.ImSessionState
import com.melberix.im.helper.JsonUtil
import com.melberix.im.helper.LogUtil2
import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.model.IMAnswerMessage
import com.melberix.im.model.IMAudioMessage
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMDeviceInfoMessage
import com.melberix.im.model.IMEmojiMessage
import com.melberix.im.model.IMImageMessage
import com.melberix.im.model.IMNewTeacherMessage
import com.melberix.im.model.IMRecallMsgMessage
import com.melberix.im.model.IMSwitchTeacherMessage
import com.melberix.im.model.IMTeacherScreenshotMessage
import com.melberix.im.model.IMTeacherWorkMessage
import com.melberix.im.model.IMTextMessage
import com.melberix.im.model.IMVideoFinishMessage
import com.melberix.im.model.IMWorkMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage

object PrimaryReporter : MessageSender {

    /**
     * Common exit point for every sender; the result reaches callback only through
     * RongSendCallback, so a dropped send never invokes callback.
     */
    private fun sendRongMessage(
        targetUserId: String,
        content: MessageContent,
        baseMsg: IMBaseMessage<*>,
        callback: MessageSendCallback?
    ) {
        // Only an agent that exists and has isInit false stops the send; if getAgent returns null,
        // null == false is false and the message is still sent.
        if (ImHelper.getAgent(IMEngine.ENGINE_RONGYUN)?.isInit == false) {
            return
        }

        LogUtil2.e("rongyun 发消息：$content")
        // 拿到消息发送结果
        RongIMClient.getInstance().sendMessage(
            Conversation.ConversationType.PRIVATE,
            targetUserId, content, null, null,
            RongSendCallback(callback, baseMsg)
        )
    }

    /**
     * The type string chooses the payload. For "image", content and extra go into IMImageMessage.
     * For "device_info", content is ignored and an empty device info tree is sent. Every other
     * type becomes an IMTextMessage.
     */
    override fun sendTextMsg(
        content: String,
        targetUserId: String,
        type: String,
        baseMsg: IMBaseMessage<*>,
        callback: MessageSendCallback?, extra: String?
    ) {
        // An empty target returns silently, so the callback is never invoked for this call.
        if (TextUtils.isEmpty(targetUserId)) return

        // 组装消息
        val body: Any = when (type) {
            "image" -> IMImageMessage(content, extra, null, "")
            "emoji" -> IMEmojiMessage(content)
            "device_info" -> IMDeviceInfoMessage().apply {
                // value must be assigned first because the next line writes into
                // value.device_info.
                value = IMDeviceInfoMessage.DeviceOutsizeInfo()
                value.device_info = IMDeviceInfoMessage.DeviceInfo()
            }

            else -> when (type) {
                "interact" -> IMTextMessage(
                    type,
                    ImSessionState.userId,
                    if (TextUtils.isEmpty(content)) "-1" else content
                )

                "send_receipt", "next_dialogue", "quit_classroom", "real_time_call_message", "before_class", "request_dialogue", "R_switch_teacher" -> IMTextMessage(
                    type,
                    if (TextUtils.isEmpty(content)) "-1" else content
                )

                else -> IMTextMessage(type, content)
            }
        }
        (baseMsg as IMBaseMessage<Any?>).content = body
        // Content and type are set on baseMsg before the JSON is built at the next step; otherwise
        // the serialized body would carry the previous payload. Example: type "next_dialogue" with
        // content "" is serialized as IMTextMessage("next_dialogue", "-1").
        baseMsg.type = type

        // The whole baseMsg, not just the payload, is serialized into the text body.
        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        // extra holds the same string as baseMsg.type, so the type is readable without parsing the
        // JSON body.
        messageContent.extra = type
        sendRongMessage(targetUserId, messageContent, baseMsg, callback)
    }

    /**
     * Sends a quiz answer; the payload type and the inner bean's type are both "answer", and
     * isCorrect is carried as given.
     */
    fun sendAnswer(
        questionId: String,
        answer: String,
        isCorrect: Boolean,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        callBack: MessageSendCallback
    ) {
        if (TextUtils.isEmpty(targetUserId)) return

        // 组装消息
        (baseMsg as IMBaseMessage<Any?>).content = IMAnswerMessage(
            "answer", IMAnswerMessage.IMAnswerValueBean(
                questionId, answer, "answer", isCorrect
            )
        )
        baseMsg.type = "answer";

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "answer"
        sendRongMessage(targetUserId, messageContent, baseMsg, callBack)
    }

    /**
     * The trailing false is always passed to IMAudioMessage; audioTime is forwarded as a string
     * without parsing.
     */
    fun sendAudio(
        audioUrl: String,
        audioTime: String,
        extra: String?,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        callback: MessageSendCallback?
    ) {
        if (TextUtils.isEmpty(targetUserId)) return

        // 组装消息
        (baseMsg as IMBaseMessage<Any?>).content = IMAudioMessage(audioUrl, audioTime, extra, false)
        baseMsg.type = "audio";

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "audio"
        sendRongMessage(targetUserId, messageContent, baseMsg, callback)
    }

    /**
     * Has no empty-target check, so targetUserId goes straight to sendRongMessage. When message is
     * null, the IMTextMessage is built with a null msgId.
     */
    fun sendRecall(
        message: IMRecallMsgMessage?,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        listener: MessageSendCallback
    ) {

        (baseMsg as IMBaseMessage<Any?>).content = IMTextMessage("record_play_end", message?.msgId)
        baseMsg.type = "record_play_end"

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "record_play_end"
        sendRongMessage(targetUserId, messageContent, baseMsg, listener)
    }

    /**
     * Wraps status, workId and ideType in an IMTeacherWorkBean under the "auto_work_status" type.
     */
    fun sendAutoWorkStatus(
        status: String,
        workId: String,
        ideType: String,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        callBack: MessageSendCallback
    ) {
        if (TextUtils.isEmpty(targetUserId)) return

        // 组装消息
        (baseMsg as IMBaseMessage<Any?>).content = IMTeacherWorkMessage(
            "auto_work_status", IMTeacherWorkMessage.IMTeacherWorkBean(
                status, workId, ideType
            )
        )
        baseMsg.type = "auto_work_status"

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "auto_work_status"
        sendRongMessage(targetUserId, messageContent, baseMsg, callBack)
    }

    /**
     * message may be null; it is stored unchanged as student_data.
     */
    fun sendSwitchTeacher(
        message: IMSwitchTeacherMessage?,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        listener: MessageSendCallback
    ) {
        if (TextUtils.isEmpty(targetUserId)) return

        // 组装消息
        val switchTeacherMessage = IMNewTeacherMessage()
        switchTeacherMessage.value = IMNewTeacherMessage.NewTeacher()
        // An empty DeviceInfo is attached; nothing on it is filled in here.
        val info = IMDeviceInfoMessage.DeviceInfo()
        switchTeacherMessage.value.device_info = info
        switchTeacherMessage.value.student_data = message
        (baseMsg as IMBaseMessage<Any?>).content = switchTeacherMessage
        baseMsg.type = "switch_teacher"

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "switch_teacher"
        sendRongMessage(targetUserId, messageContent, baseMsg, listener)
    }

    /**
     * Sends the screenshot status and its url as an "auto_screenshot_status" payload.
     */
    fun sendScreenshotStatus(
        status: String,
        url: String,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        callBack: MessageSendCallback
    ) {
        if (TextUtils.isEmpty(targetUserId)) return

        // 组装消息
        (baseMsg as IMBaseMessage<Any?>).content = IMTeacherScreenshotMessage(
            "auto_screenshot_status", IMTeacherScreenshotMessage.IMTeacherScreenshotBean(status, url)
        )
        baseMsg.type = "auto_screenshot_status"

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "auto_screenshot_status"
        sendRongMessage(targetUserId, messageContent, baseMsg, callBack)
    }

    /**
     * Only dialogueId travels in the "finish_video" payload.
     */
    fun sendFinishVideo(
        dialogueId: String,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        callback: MessageSendCallback?
    ) {
        if (TextUtils.isEmpty(targetUserId)) return

        (baseMsg as IMBaseMessage<Any?>).content = IMVideoFinishMessage(dialogueId)
        baseMsg.type = "finish_video"

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = "finish_video"
        sendRongMessage(targetUserId, messageContent, baseMsg, callback)
    }

    fun sendWork(
        ideType: String, status: String, workId: String, isWork: Boolean,
        targetUserId: String,
        baseMsg: IMBaseMessage<*>,
        callBack: MessageSendCallback
    ) {
        if (TextUtils.isEmpty(targetUserId)) return
        // isWork chooses the single type string used for the payload, baseMsg.type and the extra;
        // for example, isWork false gives "blackboard_work" in all three places.
        val type = if (isWork) "work" else "blackboard_work"
        (baseMsg as IMBaseMessage<Any?>).content = IMWorkMessage(
            type, IMWorkMessage.IMWorkValueBean(ideType, status, workId)
        )
        baseMsg.type = type

        val messageContent = TextMessage.obtain(JsonUtil.toJson(baseMsg))
        messageContent.extra = type
        sendRongMessage(targetUserId, messageContent, baseMsg, callBack)
    }
}
