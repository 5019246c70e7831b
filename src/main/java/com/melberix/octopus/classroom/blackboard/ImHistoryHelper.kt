/*
 * Talks to the class API for instant-message history and for content checks, returning results
 * through callbacks. checkMessage sends a message for checking when the global config flag is on
 * and reports the id, uid, content and a state string. fetchHistory loads the first page of
 * history, converts each supported record into a parsed message object and delivers the list. Both
 * calls subscribe without keeping the subscription.
 */
package com.melberix.octopus.classroom.blackboard

import android.annotation.SuppressLint
import android.util.Log
import app.rx.RxSchedulers
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.helper.MessageUploadConfig
import com.melberix.im.listener.QuadStringListener
import com.melberix.im.message.MessageParser
import com.melberix.im.model.IMBaseMessage
import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.model.request.IMCheckRequest
import com.melberix.octopus.model.request.IMHistoryRequest
import com.melberix.octopus.network.api.ClassApi
import org.json.JSONObject

/**
 * 历史记录辅助类，用于处理历史消息的获取和检测。
 */
object ImHistoryHelper {

    /**
     * 检查消息
     */
    @SuppressLint("CheckResult")
    fun checkMessage(
        msgId: String?,
        msgUid: String?,
        msg: String?,
        messageCallback: QuadStringListener?
    ) {
        // With checking off, the original text is reported as SUCCESS; nulls become empty strings
        // in every branch.
        if (GlobalAppConfigHelper.using_im_msg_check) {
            ApiClient.getInstance().create(ClassApi::class.java).checkImMessage(
                IMCheckRequest(msgId ?: "", msgUid ?: "", msg ?: "")
            )
                ?.compose(RxSchedulers.ioTransformer())
                ?.subscribe(
                    {
                        // On success the server's content and state replace the original text.
                        messageCallback?.onValues(
                            msgId ?: "",
                            msgUid ?: "",
                            it.data.content,
                            it.data.state
                        )
                    },
                    {
                        // A failed request reports the original text with state APP_EXCEPTION.
                        messageCallback?.onValues(
                            msgId ?: "",
                            msgUid ?: "",
                            msg ?: "",
                            "APP_EXCEPTION"
                        )
                    }
                )
        } else {
            messageCallback?.onValues(msgId ?: "", msgUid ?: "", msg ?: "", "SUCCESS")
        }
    }

    /**
     * 获取历史消息
     */
    @SuppressLint("CheckResult")
    fun fetchHistory(messageCallback: MessageUploadConfig.MessageCallback?) {
        ApiClient.getInstance().create(ClassApi::class.java)
            .getImHistory(
                IMHistoryRequest()
                    .apply {
                        // Only the first page of 20 records is requested.
                        limit = 20
                        page = 1
                    }
            )
            ?.compose(RxSchedulers.ioToMainTransformer())
            ?.map {
                val messageList = mutableListOf<IMBaseMessage<*>>()
                // A response without data yields an empty list rather than an error.
                val dataItems = it.data ?: return@map messageList
                // The server order is reversed, so items [c, b, a] are delivered as [a, b, c];
                // records whose type is not an extended type are dropped.
                dataItems.items.reversed().forEach { message ->
                    if (MessageTypeChecker.isExtendedMessageType(message.msg_type)) {
                        val rawContent = JSONObject().apply {
                            put("type", message.msg_type)
                            try {
                                // Literal backslash-n pairs become real newlines before parsing;
                                // content that is a JSON object is stored as an object under
                                // value.
                                put("value", JSONObject(message.content.replace("\\n", "\n")))
                            } catch (e: Throwable) {
                                // Content that is not a JSON object is kept as text with one quote
                                // stripped from each end, so "ok" with its quotes is stored as ok.
                                var content = message.content.replace("\\n", "\n")
                                content = if (content.startsWith("\""))
                                    content.substring(1, content.length)
                                else
                                    content

                                content = if (content.endsWith("\""))
                                    content.substring(0, content.length - 1)
                                else
                                    content

                                put("value", content)
                            }
                        }
                        // parseContent may return null, and such records are skipped; for the
                        // rest, from and to are turned into strings for the base fields.
                        val imBaseMessage =
                            MessageParser.parseContent(message.msg_type, rawContent)
                        imBaseMessage?.let { im ->
                            MessageParser.fillBaseFields(
                                im,
                                message.msg_id,
                                message.msg_type,
                                message.created_at,
                                "" + message.from,
                                "" + message.to
                            )
                        }
                        imBaseMessage?.let { messageList.add(it) }
                    }
                }
                messageList
            }
            ?.subscribe(
                {
                    messageCallback?.onMessages(it)
                },
                {
                    Log.e("", "")
                }
            )
    }
}
