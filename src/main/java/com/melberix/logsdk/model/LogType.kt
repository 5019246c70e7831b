/*
 * Lists log categories, each with a fixed integer code: request is 0, custom is 1.
 */
package com.melberix.logsdk.model

enum class LogType(val type: Int) {
    /**
     * 请求日志
     */
    TYPE_REQUEST(0),

    /**
     * 自定义日志
     */
    TYPE_CUSTOM(1)

}
