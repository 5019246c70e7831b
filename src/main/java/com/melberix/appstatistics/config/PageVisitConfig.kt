/*
 * Holds the event name and optional custom parameters for page-visit statistics, filled in through
 * chained setters that each return the same instance.
 */
package com.melberix.appstatistics.config

class PageVisitConfig private constructor() {
    /**
     * 页面访问事件的统计名称
     */
    private var pageVisitKey = "page_visit"

    /**
     * 页面访问自定义参数
     */
    private var params: Map<String, String>? = null

    fun setPageVisitKey(pageVisitKey: String) = apply { this.pageVisitKey = pageVisitKey }
    fun setParams(map: Map<String, String>) = apply { params = map }
    fun getPageVisitKey() = pageVisitKey
    /**
     * Stays null until setParams is called.
     */
    fun getParams() = params

    companion object Factory {
        fun create() = PageVisitConfig()
    }
}
