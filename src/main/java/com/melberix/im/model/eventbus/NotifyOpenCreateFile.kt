package com.melberix.im.model.eventbus

/**
 * 创作文件展示
 * url 创作文件链接，fileType 文件类型
 */
class NotifyOpenCreateFile(var url: String, var fileType: String) {
}
