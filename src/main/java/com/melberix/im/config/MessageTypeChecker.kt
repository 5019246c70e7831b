/*
 * Classifies message type strings and file URLs against fixed name sets. Every type set includes
 * text, emoji, image, file and audio, and the sets differ only in their extra entries.
 */
package com.melberix.im.config

import com.melberix.im.helper.MediaCache

object MessageTypeChecker {

    /**
     * 判断 URL 的文件类型是否为图片、bcm 或 py
     */
    fun isDownloadableUrl(fileUrl: String): Boolean {
        // The type comes from MediaCache.getFileType; any result other than the image, bcm or py
        // constants gives false.
        val fileType = MediaCache.getFileType(fileUrl)
        return fileType == MediaCache.IMAGE_TYPE ||
               fileType == MediaCache.BCM_TYPE ||
               fileType == MediaCache.PY_TYPE
    }

    /**
     * 判断是否为基础消息类型（5种）
     */
    fun isBaseMessageType(type: String): Boolean {
        return type in setOf("text", "emoji", "image", "file", "audio")
    }

    /**
     * 判断是否为扩展消息类型（7种）
     */
    fun isExtendedMessageType(type: String): Boolean {
        // Matching is exact and case-sensitive, so "Text" is not accepted.
        return type in setOf("text", "emoji", "image", "file", "audio", "system", "magic_emoji")
    }

    /**
     * 判断是否为聊天消息类型（6种）
     */
    fun isChatMessageType(type: String): Boolean {
        return type in setOf("text", "emoji", "image", "file", "audio", "system")
    }

    /**
     * 判断是否为课堂消息类型（6种）
     */
    fun isClassroomMessageType(type: String): Boolean {
        // Adds quit_classroom to the base five but, unlike the chat set, leaves out system.
        return type in setOf("text", "emoji", "image", "file", "audio", "quit_classroom")
    }
}
