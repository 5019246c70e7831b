/*
 * Turns a parsed chat message into the list-item entity shown in the message list, choosing the
 * entity class by the message's type string. Each branch casts the content to the model class
 * expected for that type and asserts id and sentTime non-null with !!. After a branch produces an
 * entity, the shared tail sets isSender by comparing fromId with ImSessionState.userId and keeps
 * the source message as originData. A null message or an unhandled type yields null.
 */
package com.melberix.im.message

import android.content.Context
import android.text.TextUtils
import com.melberix.im.R
import com.melberix.im.config.ImSessionState
import com.melberix.im.model.IMAudioMessage
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.IMEmojiMessage
import com.melberix.im.model.IMFileMessage
import com.melberix.im.model.IMImageMessage
import com.melberix.im.model.IMMagicEmojiMessage
import com.melberix.im.model.IMSystemMessage
import com.melberix.im.model.IMTextMessage
import com.melberix.im.model.ui.IMBaseItemEntity
import com.melberix.im.model.ui.ItemAudioReceiveEntity
import com.melberix.im.model.ui.ItemAudioSendEntity
import com.melberix.im.model.ui.ItemEmotionEntity
import com.melberix.im.model.ui.ItemFileEntity
import com.melberix.im.model.ui.ItemImageEntity
import com.melberix.im.model.ui.ItemSystemEntity
import com.melberix.im.model.ui.ItemTextEntity
import org.json.JSONObject

object ItemEntityFactory {
    /**
     * isSend chooses between the send and receive audio entities and is passed to the text, emoji,
     * file and image entities, while every system entity gets false. The isSender flag set at the
     * end is computed separately from fromId, so it can differ from isSend.
     */
    fun createItem(message: IMBaseMessage<*>?, isSend: Boolean, context: Context): IMBaseItemEntity? {
        var itemEntity: IMBaseItemEntity? = null
        when (message?.type) {
            "text" -> {
                val content = message.content as IMTextMessage
                itemEntity = ItemTextEntity(content.value, isSend, message.id!!, message.sentTime!!)
            }
            "audio" -> {
                itemEntity = if (isSend) {
                    val item = ItemAudioSendEntity(isSend, message.id!!, message.sentTime!!)
                    val content = message.content as IMAudioMessage
                    // A non-empty local path is preferred over audio_content as the source;
                    // TextUtils.isEmpty treats null and "" alike.
                    if (!TextUtils.isEmpty(content.value.audio_local_path))
                        item.audioContent = content.value.audio_local_path
                    else
                        item.audioContent = content.value.audio_content
                    item.audioTime = content.value.audio_time
                    item
                } else {
                    val item = ItemAudioReceiveEntity(isSend, message.id!!, message.sentTime!!)
                    val content = message.content as IMAudioMessage
                    item.audioContent = content.value.audio_content
                    item.audioTime = content.value.audio_time
                    // Messages marked as history start with playState 1, others with 0.
                    val playState = if(message.isHistory) 1 else 0
                    item.playState = playState
                    item.autoNext = content.value.auto_next
                    item
                }
            }
            "emoji" -> {
                val content = message.content as IMEmojiMessage
                itemEntity = ItemEmotionEntity(content.value, isSend, message.id!!, message.sentTime!!)
            }
            "system" -> {
                // System content may be an IMSystemMessage or an IMTextMessage; any other content
                // class gives no item.
                val content = message.content
                itemEntity = when (content) {
                    is IMSystemMessage -> {
                        ItemSystemEntity(content.text, false, message.id!!, message.sentTime!!)
                    }
                    is IMTextMessage -> {
                        try {
                            // Text content may hold a JSON object string whose "value" field
                            // becomes the shown text, e.g. {"value":"Class begins"} shows Class
                            // begins. Non-JSON text or a missing "value" throws, and the catch
                            // shows the raw text instead.
                            val value = JSONObject(content.value.toString()).getString("value")
                            ItemSystemEntity(value, false, message.id!!, message.sentTime!!)
                        } catch (e: Throwable) {
                            ItemSystemEntity(content.value, false, message.id!!, message.sentTime!!)
                        }
                    }
                    else -> null
                }
            }
            "file" -> {
                val content = message.content as IMFileMessage
                itemEntity = ItemFileEntity(content.name, content.url, isSend, message.id!!, message.sentTime!!)
            }
            "image" -> {
                val content = message.content as IMImageMessage
                itemEntity = ItemImageEntity(content.value, content.localUrl, isSend, message.id!!, message.sentTime!!)
            }
            "magic_emoji" -> {
                val content = message.content as IMMagicEmojiMessage
                // Only praise and encourage become a system notice with a localized string. The
                // second check replaces the null set by the first when the value is encourage, and
                // any other value leaves no item.
                itemEntity = if (content.value == "praise") {
                    ItemSystemEntity(context.getString(R.string.str_class_room_praise), false, message.id!!, message.sentTime!!)
                } else {
                    null
                }
                if (content.value == "encourage") {
                    itemEntity = ItemSystemEntity(context.getString(R.string.str_class_room_encourage), false, message.id!!, message.sentTime!!)
                }
            }
        }
        if (itemEntity != null) {
            itemEntity.isSender = message?.fromId == ImSessionState.userId
            itemEntity.originData = message
        }
        return itemEntity
    }
}
