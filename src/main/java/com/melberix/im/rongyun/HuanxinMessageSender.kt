/*
 * Builds Huanxin (EMClient) text messages that carry app-level payloads and sends each one to a
 * single target user. Each public method turns its arguments into a typed payload object. It
 * stores that payload and a type string on the caller's IMBaseMessage, then copies sentTime, id,
 * the type (as "extra") and the JSON payload into the EMMessage's attributes. Every path ends in
 * sendHuanxinMessage, which attaches the status callback before calling the SDK send. The
 * MessageSendCallback then hears about the result later, with code 1 for success or 2 for failure.
 */
package com.melberix.im.rongyun

import app.logging.LogManager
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
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

object HuanxinMessageSender : MessageSender {

    /**
     * Generic sender from the interface: type picks the payload class, and the same type string
     * becomes both baseMsg.type and the "extra" attribute. An empty targetUserId returns at once,
     * with nothing sent and callBack never called.
     */
    override fun sendTextMsg(content: String, targetUserId: String, type: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback?, extraInfo: String?) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        // The body text is a fixed placeholder; the real payload travels in the "content"
        // attribute set below.
        val message = EMMessage.createTxtSendMessage("default", targetUserId)
        // For the control types grouped together, empty content is replaced by "-1", and only
        // "interact" also adds ImSessionState.userId. Example: type "next_dialogue" with content
        // "" yields IMTextMessage("next_dialogue", "-1"). An unlisted type falls through to
        // IMTextMessage(type, content) with content unchanged.
        val imMessage: Any = when (type) {
            "device_info" -> {
                // device_info ignores content and sends a freshly created DeviceInfo nested inside
                // DeviceOutsizeInfo.
                IMDeviceInfoMessage().apply {
                    value = IMDeviceInfoMessage.DeviceOutsizeInfo().apply {
                        device_info = IMDeviceInfoMessage.DeviceInfo()
                    }
                }
            }
            "emoji" -> IMEmojiMessage(content)

            "send_receipt",
            "next_dialogue",
            "quit_classroom",
            "real_time_call_message",
            "before_class",
            "interact",
            "request_dialogue",
            "R_switch_teacher" ->
                if (type == "interact") IMTextMessage(type, ImSessionState.userId, if (TextUtils.isEmpty(content)) "-1" else content)
                else IMTextMessage(type, if (TextUtils.isEmpty(content)) "-1" else content)

            "image" -> IMImageMessage(content, extraInfo, null, "")

            else -> IMTextMessage(type, content)
        }
        (baseMsg as IMBaseMessage<Any?>).apply {
            // The star-projected baseMsg is cast to IMBaseMessage<Any?> so any payload type can be
            // assigned. The caller's own object is changed here and later handed back through the
            // callback.
            this.content = imMessage
            this.type = type
        }
        // These four attributes form the wire format shared by every send method in this object.
        message.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", type)
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(message, baseMsg, callBack)
    }

    /**
     * Both the payload's outer type and its inner bean carry the literal "answer".
     */
    fun sendAnswerMsg(questionId: String, answer: String, correct: Boolean, targetUserId: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val message = EMMessage.createTxtSendMessage("default", targetUserId)
        val imMessage = IMAnswerMessage(
            "answer",
            IMAnswerMessage.IMAnswerValueBean(questionId, answer, "answer", correct)
        )
        (baseMsg as IMBaseMessage<Any?>).content = imMessage
        baseMsg.type = "answer"
        message.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "answer")
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(message, baseMsg, callBack)
    }

    /**
     * Audio goes as a URL and duration inside a text message, not as an SDK voice message; the
     * fourth IMAudioMessage argument is always false here.
     */
    fun sendAudioMsg(audioUrl: String, audioTime: String, audioExtra: String?, targetUserId: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback?) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val message = EMMessage.createTxtSendMessage("default", targetUserId)
        val imMessage = IMAudioMessage(audioUrl, audioTime, audioExtra, false)
        (baseMsg as IMBaseMessage<Any?>).content = imMessage
        baseMsg.type = "audio"
        message.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "audio")
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(message, baseMsg, callBack)
    }

    fun sendPlayEndMsg(message: IMRecallMsgMessage?, targetUserId: String, baseMsg: IMBaseMessage<*>, listener: MessageSendCallback) {
        val emMessage = EMMessage.createTxtSendMessage("default", targetUserId)
        // A null message gives a null msgId in the payload.
        val imTextMessage = IMTextMessage("record_play_end", message?.msgId)
        (baseMsg as IMBaseMessage<Any?>).content = imTextMessage
        baseMsg.type = "record_play_end"
        emMessage.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "record_play_end")
            setAttribute("content", JsonUtil.toJson(imTextMessage))
        }
        sendHuanxinMessage(emMessage, baseMsg, listener)
    }

    fun sendAutoWorkStatusMsg(status: String, workId: String, ideType: String, targetUserId: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val message = EMMessage.createTxtSendMessage("default", targetUserId)
        val imMessage = IMTeacherWorkMessage(
            "auto_work_status",
            IMTeacherWorkMessage.IMTeacherWorkBean(status, workId, ideType)
        )
        (baseMsg as IMBaseMessage<Any?>).content = imMessage
        baseMsg.type = "auto_work_status"
        message.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "auto_work_status")
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(message, baseMsg, callBack)
    }

    /**
     * The parameter message is the student data to attach, so the SDK message is named message2.
     * The payload wraps that data with a new DeviceInfo. Its wire type is "switch_teacher", which
     * differs from the "R_switch_teacher" type handled in sendTextMsg.
     */
    fun sendSwitchTeacherMsg(message: IMSwitchTeacherMessage?, targetUserId: String, baseMsg: IMBaseMessage<*>, listener: MessageSendCallback) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val message2 = EMMessage.createTxtSendMessage("default", targetUserId)
        val imNewTeacherMessage =
            IMNewTeacherMessage().apply {
                value = IMNewTeacherMessage.NewTeacher()
                val info = IMDeviceInfoMessage.DeviceInfo()
                value.device_info = info
                value.student_data = message
            }

        (baseMsg as IMBaseMessage<Any?>).content = imNewTeacherMessage
        baseMsg.type = "switch_teacher"
        message2.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "switch_teacher")
            setAttribute("content", JsonUtil.toJson(imNewTeacherMessage))
        }
        sendHuanxinMessage(message2, baseMsg, listener)
    }

    fun sendScreenshotStatusMsg(status: String, url: String, targetUserId: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val message = EMMessage.createTxtSendMessage("default", targetUserId)
        val imMessage = IMTeacherScreenshotMessage(
            "auto_screenshot_status",
            IMTeacherScreenshotMessage.IMTeacherScreenshotBean(status, url)
        )
        (baseMsg as IMBaseMessage<Any?>).content = imMessage
        baseMsg.type = "auto_screenshot_status"
        message.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "auto_screenshot_status")
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(message, baseMsg, callBack)
    }

    fun sendFinishVideoMsg(dialogueId: String, targetUserId: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback?) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val emMessage = EMMessage.createTxtSendMessage("default", targetUserId)
        val imMessage = IMVideoFinishMessage(dialogueId)
        (baseMsg as IMBaseMessage<Any?>).content = imMessage
        baseMsg.type = "finish_video"
        emMessage.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", "finish_video")
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(emMessage, baseMsg, callBack)
    }

    /**
     * isWork selects the type: true gives "work" and false gives "blackboard_work". That one
     * string is used for the payload, baseMsg.type and the "extra" attribute alike.
     */
    fun sendWorkMsg(ideType: String, status: String, workId: String, isWork: Boolean, targetUserId: String, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback) {
        if (TextUtils.isEmpty(targetUserId)) {
            return
        }
        val message = EMMessage.createTxtSendMessage("default", targetUserId)
        val extra = if (isWork) "work" else "blackboard_work"
        val imMessage = IMWorkMessage(extra, IMWorkMessage.IMWorkValueBean(ideType, status, workId))
        (baseMsg as IMBaseMessage<Any?>).content = imMessage
        baseMsg.type = extra
        message.apply {
            setAttribute("sentTime", baseMsg.sentTime)
            setAttribute("id", baseMsg.id)
            setAttribute("extra", extra)
            setAttribute("content", JsonUtil.toJson(imMessage))
        }
        sendHuanxinMessage(message, baseMsg, callBack)
    }

    /**
     * Shared final step for every sender in this object; it owns the wiring between SDK status
     * events and the caller's callback.
     */
    private fun sendHuanxinMessage(message: EMMessage, baseMsg: IMBaseMessage<*>, callBack: MessageSendCallback?) {
        // Skip sending only when the Huanxin engine is known to be uninitialized
        val agent = ImHelper.getAgent(IMEngine.ENGINE_HUANXIN)
        // A null agent is not equal to false, so sending goes ahead when no Huanxin agent is
        // registered.
        if (agent?.isInit == false) {
            return
        }
        LogUtil2.e("huanxin 发消息：${message.ext()}")
        // The callback is attached before sendMessage so that status changes reported by the SDK
        // reach it.
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LogUtil2.e("huanxin 消息发送成功")
                // imIndex is incremented only on success, so a failed message keeps its previous
                // index.
                baseMsg.imIndex++
                callBack?.messageSend(1, baseMsg, "")
            }

            override fun onError(code: Int, errorMsg: String?) {
                LogUtil2.e("huanxin 消息发送失败 $errorMsg")
                // Failure notifies the caller first, then reports an im_message_send_err event
                // with the SDK error code and the serialized EMMessage. A null errorMsg is passed
                // to the caller as an empty string.
                callBack?.messageSend(2, baseMsg, errorMsg ?: "")
                LogManager.newEventBuilder()
                    .put("type", "环信")
                    .put("err_msg", "消息发送失败 $code,msg:$errorMsg")
                    .put("message", JsonUtil.gson.toJson(message))
                    .submit("im_message_send_err")
            }

            // Progress updates are ignored.
            override fun onProgress(progress: Int, status: String?) {

            }
        })
        // The outcome is reported through the status callback set above rather than by this call.
        EMClient.getInstance().chatManager().sendMessage(message)
    }
}
