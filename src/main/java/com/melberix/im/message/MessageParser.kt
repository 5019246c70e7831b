/*
 * Builds typed IMBaseMessage objects from a type string and its JSON content, and fillBaseFields
 * copies the envelope fields onto a message. parseContent picks a content model per type. Simple
 * types read the "value" string, structured types read fields of the "value" object, and several
 * decode the "value" text with Gson. Unknown types keep the whole content JSON as text, while
 * heartbeats are handled before any other check. A missing "value" key, or a missing field read
 * with getString, is logged and returns null.
 */
package com.melberix.im.message

import android.text.TextUtils
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.helper.JsonUtil
import com.melberix.im.helper.LogUtil2
import com.melberix.im.model.IMAudioMessage
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMDialogueQuestionMessage
import com.melberix.im.model.IMDialogueStringMessage
import com.melberix.im.model.IMEmojiMessage
import com.melberix.im.model.IMFileMessage
import com.melberix.im.model.IMFinishCourseMessage
import com.melberix.im.model.IMHaveARestMessage
import com.melberix.im.model.IMImageMessage
import com.melberix.im.model.IMMagicEmojiMessage
import com.melberix.im.model.IMRealTimeCallMessage
import com.melberix.im.model.IMRecallMsgMessage
import com.melberix.im.model.IMSwitchTeacherMessage
import com.melberix.im.model.IMTextMessage
import org.json.JSONException
import org.json.JSONObject

object MessageParser {
    /**
     * parseContent sets only content, so these fields stay unset on its result until this is
     * called.
     */
    fun fillBaseFields(
        message: IMBaseMessage<*>,
        id: String,
        type: String,
        sendTime: Long,
        fromId: String,
        targetId: String
    ) {
        message.id = id
        message.type = type
        message.sentTime = sendTime
        message.fromId = fromId
        message.targetId = targetId
    }

    fun parseContent(type: String, contentObj: JSONObject): IMBaseMessage<*>? {
        // Heartbeats return before the "value" lookup below, so they parse even without that key;
        // the whole content JSON becomes the text.
        if (TextUtils.equals(type, "im_heartbeat")) {
            val bm = IMBaseMessage<IMTextMessage>()
            bm.content = IMTextMessage(contentObj.toString())
            return bm
        }
        if (TextUtils.isEmpty(type)) return null
        return try {
            // get throws JSONException when "value" is absent, and the catch turns that into null
            // for every type, including unknown ones that never use it.
            val value = contentObj.get("value")
            when (type) {
                "text" -> {
                    val bm = IMBaseMessage<IMTextMessage>()
                    bm.content = IMTextMessage(contentObj.optString("value"))
                    bm
                }
                "image" -> {
                    val bm = IMBaseMessage<IMImageMessage>()
                    // Only the value string comes from the JSON; the other constructor arguments
                    // start empty or null.
                    bm.content = IMImageMessage(contentObj.optString("value"), "", null, "")
                    bm
                }
                "emoji" -> {
                    val bm = IMBaseMessage<IMEmojiMessage>()
                    bm.content = IMEmojiMessage(contentObj.optString("value"))
                    bm
                }
                "file" -> {
                    val bm = IMBaseMessage<IMFileMessage>()
                    val text = (value as JSONObject).optString("url")
                    // A file message is dropped (null) unless its url passes
                    // MessageTypeChecker.isDownloadableUrl.
                    if (MessageTypeChecker.isDownloadableUrl(text)){
                        bm.content = IMFileMessage(text, value.optString("name"))
                        bm
                    } else {
                        null
                    }
                }
                "audio" -> {
                    val bm = IMBaseMessage<IMAudioMessage>()
                    // audio_time is kept as a string, and auto_next defaults to false when absent.
                    bm.content = IMAudioMessage(
                        (value as JSONObject).optString("audio_content"),
                        value.optString("audio_time"),
                        "",
                        value.optBoolean("auto_next", false)
                    )
                    bm
                }
                "magic_emoji" -> {
                    val bm = IMBaseMessage<IMMagicEmojiMessage>()
                    bm.content = IMMagicEmojiMessage(contentObj.optString("value"))
                    bm
                }
                "switch_teacher" -> {
                    val bm = IMBaseMessage<IMSwitchTeacherMessage>()
                    // If "value" is an object, optString returns its JSON text, which Gson then
                    // maps onto the model class.
                    bm.content = JsonUtil.gson.fromJson(contentObj.optString("value"), IMSwitchTeacherMessage::class.java)
                    bm
                }
                "class_rest" -> {
                    val bm = IMBaseMessage<IMHaveARestMessage>()
                    bm.content = JsonUtil.gson.fromJson(contentObj.optString("value"), IMHaveARestMessage::class.java)
                    bm
                }
                "real_time_call_message" -> {
                    val bm = IMBaseMessage<IMRealTimeCallMessage>()
                    val message = IMRealTimeCallMessage()
                    // The raw value string is stored as the call type.
                    message.callType = contentObj.optString("value")
                    bm.content = message
                    bm
                }
                "dialogue" -> {
                    // getString throws when the dialogue has no "type", which ends in null through
                    // the catch. The three blackboard media kinds share the string model,
                    // questions get their own model, and other kinds give null.
                    val dialogueType = (value as JSONObject).getString("type")
                    when {
                        "blackboard_img" == dialogueType
                                || "blackboard_video" == dialogueType
                                || "blackboard_creation" == dialogueType -> {
                            val bmQuestion = IMBaseMessage<IMDialogueStringMessage>()
                            bmQuestion.content = JsonUtil.gson.fromJson(contentObj.optString("value"), IMDialogueStringMessage::class.java)
                            bmQuestion
                        }
                        "blackboard_question" == dialogueType -> {
                            val bmQuestion = IMBaseMessage<IMDialogueQuestionMessage>()
                            bmQuestion.content = JsonUtil.gson.fromJson(contentObj.optString("value"), IMDialogueQuestionMessage::class.java)
                            bmQuestion
                        }
                        else -> null
                    }
                }
                "finish_attendance" -> {
                    val bm = IMBaseMessage<IMFinishCourseMessage>()
                    // is_finished defaults to false when the field is missing.
                    bm.content = IMFinishCourseMessage(
                        (value as JSONObject).optString("attendance_id"),
                        value.optBoolean("is_finished")
                    )
                    bm
                }
                "recall_msg" -> {
                    val bm = IMBaseMessage<IMRecallMsgMessage>()
                    bm.content = IMRecallMsgMessage(contentObj.optString("value"))
                    bm
                }
                else -> {
                    // Unknown types keep the full content text, e.g. content {"value":"x"} becomes
                    // the text {"value":"x"}, not x.
                    val bm = IMBaseMessage<IMTextMessage>()
                    bm.content = IMTextMessage(contentObj.toString())
                    bm
                }
            }
        } catch (e: JSONException) {
            // Every JSON failure in the branches above ends here as a logged null.
            LogUtil2.e("parseContent exception:$e")
            null
        }
    }
}
