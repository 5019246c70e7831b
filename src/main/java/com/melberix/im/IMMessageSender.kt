package com.melberix.im

import com.melberix.im.config.IMEngine
import com.melberix.im.config.ImSessionState
import com.melberix.im.listener.MessageSendCallback
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMConstant
import com.melberix.im.model.IMEmojiMessage
import com.melberix.im.model.IMRealTimeCallMessage
import com.melberix.im.model.IMRecallMsgMessage
import com.melberix.im.model.IMSwitchTeacherMessage
import com.melberix.im.model.IMSystemMessage
import com.melberix.im.rongyun.HuanxinMessageSender
import com.melberix.im.rongyun.PrimaryReporter
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * The one sending facade of the IM module. Every message goes out through each initialised engine
 * (RongCloud through PrimaryReporter, Huanxin through HuanxinMessageSender); the receiving side
 * drops the second copy by message id (MessageDispatcher).
 */
object IMMessageSender {
    private var defaultTargetId = ""

    fun setDefaultTargetId(targetId: String) {
        defaultTargetId = targetId
    }

    fun getDefaultTargetId() = defaultTargetId

    /**
     * A new envelope with a fresh id, the current time and this user as sender.
     */
    fun createMessage(): IMBaseMessage<Any?> {
        val message = IMBaseMessage<Any?>(UUID.randomUUID().toString(), System.currentTimeMillis())
        message.fromId = ImSessionState.userId
        message.targetId = defaultTargetId
        return message
    }

    private fun useRong() = ImHelper.getAgent(IMEngine.ENGINE_RONGYUN)?.isInit == true
    private fun useHuanxin() = ImHelper.getAgent(IMEngine.ENGINE_HUANXIN)?.isInit == true

    private fun sendTextMsg(content: String, targetId: String, type: String, baseMsg: IMBaseMessage<*>,
                            callback: MessageSendCallback?, extra: String? = null) {
        if (useRong()) PrimaryReporter.sendTextMsg(content, targetId, type, baseMsg, callback, extra)
        if (useHuanxin()) HuanxinMessageSender.sendTextMsg(content, targetId, type, baseMsg, callback, extra)
    }

    fun sendText(targetId: String, text: String?, callback: MessageSendCallback, baseMsg: IMBaseMessage<*>) {
        sendTextMsg(text ?: "", targetId, "text", baseMsg, callback)
    }

    /**
     * Without an envelope a new one is made and first shown locally (status 0), as the text path does.
     */
    fun sendEmoji(url: String, targetId: String, callback: MessageSendCallback, baseMsg: IMBaseMessage<*>? = null) {
        val message = baseMsg ?: createMessage().also {
            it.type = "emoji"
            it.content = IMEmojiMessage(url)
            callback.messageSend(0, it, "")
        }
        sendTextMsg(url, targetId, "emoji", message, callback)
    }

    fun sendImage(url: String, localUrl: String?, targetId: String, callback: MessageSendCallback, baseMsg: IMBaseMessage<*>) {
        sendTextMsg(url, targetId, "image", baseMsg, callback, localUrl)
    }

    fun sendAudio(url: String, seconds: String, localPath: String?, targetId: String,
                  callback: MessageSendCallback, baseMsg: IMBaseMessage<*>) {
        if (useRong()) PrimaryReporter.sendAudio(url, seconds, localPath, targetId, baseMsg, callback)
        if (useHuanxin()) HuanxinMessageSender.sendAudioMsg(url, seconds, localPath, targetId, baseMsg, callback)
    }

    /**
     * Tells the teacher that a received clip has been played to the end.
     */
    fun sendMessage(message: IMRecallMsgMessage) {
        val callback = NoCallback
        val baseMsg = createMessage()
        if (useRong()) PrimaryReporter.sendRecall(message, defaultTargetId, baseMsg, callback)
        if (useHuanxin()) HuanxinMessageSender.sendPlayEndMsg(message, defaultTargetId, baseMsg, callback)
    }

    fun sendAutoNext(roomName: String) {
        sendTextMsg(roomName, defaultTargetId, IMConstant.AUDIO_AUTO_NEXT, createMessage(), null)
    }

    /**
     * Receipt for a received message id.
     */
    fun markReceived(messageId: String) {
        sendTextMsg(messageId, defaultTargetId, "send_receipt", createMessage(), null)
    }

    fun sendRequestDialogue() {
        sendTextMsg("", defaultTargetId, "request_dialogue", createMessage(), null)
    }

    fun sendRealTimeCallAccept() {
        sendTextMsg(IMRealTimeCallMessage.CALLING, defaultTargetId, "real_time_call_message", createMessage(), null)
    }

    fun sendRealTimeCallRefuse() {
        sendTextMsg(IMRealTimeCallMessage.REFUSE, defaultTargetId, "real_time_call_message", createMessage(), null)
    }

    /**
     * The student's first answer on entering the classroom.
     */
    fun sendDefaultMessage() {
        sendTextMsg("", defaultTargetId, "before_class", createMessage(), null)
    }

    fun sendNextDialogue(dialogId: String) {
        sendTextMsg(dialogId, defaultTargetId, "next_dialogue", createMessage(), null)
    }

    fun sendTeacherHelpRequest() {
        sendTextMsg("", defaultTargetId, "interact", createMessage(), null)
    }

    fun sendInteractHelp(needHelp: Boolean) {
        sendTextMsg(needHelp.toString(), defaultTargetId, "interact", createMessage(), null)
    }

    fun sendFinishVideo(dialogueId: String = "") {
        val baseMsg = createMessage()
        if (useRong()) PrimaryReporter.sendFinishVideo(dialogueId, defaultTargetId, baseMsg, null)
        if (useHuanxin()) HuanxinMessageSender.sendFinishVideoMsg(dialogueId, defaultTargetId, baseMsg, null)
    }

    fun sendHeartbeat(targetId: String) {
        sendTextMsg("", targetId, "im_heartbeat", createMessage(), null)
    }

    fun sendQuitClassroom() {
        sendTextMsg("", defaultTargetId, "quit_classroom", createMessage(), null)
    }

    fun switchTeacher(message: IMSwitchTeacherMessage) {
        val baseMsg = createMessage()
        if (useRong()) PrimaryReporter.sendSwitchTeacher(message, defaultTargetId, baseMsg, NoCallback)
        if (useHuanxin()) HuanxinMessageSender.sendSwitchTeacherMsg(message, defaultTargetId, baseMsg, NoCallback)
    }

    fun sendAnswer(questionId: String, answer: String, correct: Boolean) {
        val baseMsg = createMessage()
        if (useRong()) PrimaryReporter.sendAnswer(questionId, answer, correct, defaultTargetId, baseMsg, NoCallback)
        if (useHuanxin()) HuanxinMessageSender.sendAnswerMsg(questionId, answer, correct, defaultTargetId, baseMsg, NoCallback)
    }

    /**
     * Answer to the teacher's automatic work collection: status, work id and editor type.
     */
    fun sendAutoWorkStatus(status: String, workId: String, ideType: String) {
        val baseMsg = createMessage()
        if (useRong()) PrimaryReporter.sendAutoWorkStatus(status, workId, ideType, defaultTargetId, baseMsg, NoCallback)
        if (useHuanxin()) HuanxinMessageSender.sendAutoWorkStatusMsg(status, workId, ideType, defaultTargetId, baseMsg, NoCallback)
    }

    fun sendAutoScreenshotStatus(status: String, url: String) {
        val baseMsg = createMessage()
        if (useRong()) PrimaryReporter.sendScreenshotStatus(status, url, defaultTargetId, baseMsg, NoCallback)
        if (useHuanxin()) HuanxinMessageSender.sendScreenshotStatusMsg(status, url, defaultTargetId, baseMsg, NoCallback)
    }

    /**
     * A work handed in ("work") or collected for the blackboard ("blackboard_work").
     */
    fun sendWorkCollectMessage(ideType: String, state: String, workId: String, isWork: Boolean, callback: MessageSendCallback) {
        val message = createMessage()
        if (useRong()) PrimaryReporter.sendWork(ideType, state, workId, isWork, defaultTargetId, message, callback)
        if (useHuanxin()) HuanxinMessageSender.sendWorkMsg(ideType, state, workId, isWork, defaultTargetId, message, callback)
    }

    /**
     * A system row shown only in this student's chat panel (IMController.onReceiveSystemMessage).
     */
    fun sendSystemMessage(text: String) {
        val message = createMessage()
        message.type = "system"
        message.content = IMSystemMessage(text)
        EventBus.getDefault().post(message)
    }

    private object NoCallback : MessageSendCallback {
        override fun messageSend(status: Int, baseMsg: IMBaseMessage<*>, message: String) {}
    }
}
