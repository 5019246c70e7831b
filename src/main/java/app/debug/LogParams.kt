/*
 * Collects ordered key-value pairs through chained put calls and hands them to LogManager under a
 * type on submit. If any pair was added with putExtra, the headers variant is used instead.
 */
package app.debug

import app.logging.LogManager

/**
 * 日志参数类
 */
class LogParams private constructor(
        private var params: MutableMap<String, String>? = linkedMapOf(),
        private var extras: MutableMap<String, String>? = null
) {

    companion object {
        /**
         * 拿一个空对象出来
         */
        fun create() = LogParams()
    }


    /**
     * 普通参数
     * @param [key] key
     * @param [value] 值
     *
     */
    fun put(key: String, value: String): LogParams {

        // A repeated key overwrites the earlier value but keeps its first position.
        this.params?.put(key, value)
        return this
    }

    /**
     * 外部参数
     * @param [key] key
     * @param [value] 值
     */
    fun putExtra(key: String, value: String): LogParams {
        // Extras are created lazily, so submit can tell whether any were added.
        if (extras == null) {
            extras = linkedMapOf()
        }
        this.extras?.put(key, value)
        return this
    }

    /**
     * 普通日志
     * 提交日志
     */
    fun submit(type: String) {

        val currentParams = params

        // Nothing is sent without at least one normal pair, even if extras exist.
        if (currentParams.isNullOrEmpty()) {
            return
        }

        val currentExtras = extras
        if (currentExtras != null) {
            LogManager.recordEventWithHeaders(currentParams, currentExtras, type)
        } else {
            LogManager.recordEvent(currentParams, type)
        }

    }

}
