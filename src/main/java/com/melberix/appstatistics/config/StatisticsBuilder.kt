/*
 * Gathers statistics settings through chained setters and plain getters: debug flag, channel,
 * page-name registry, page-visit config and a list of agents. Instances come only from
 * Factory.create, because the constructor is private. start() passes this builder and its
 * Application to StatisticsTracker.init, so every setting belongs before start.
 */
package com.melberix.appstatistics.config

import android.app.Application
import app.statistics.PageNameRegistry
import app.statistics.StatisticsTracker

/**
 * 统计配置构建者，可以设置多个引擎和调试模式等其他参数
 */
class StatisticsBuilder private constructor(private val application: Application) {

    /**
     * 当前是否是调试模式
     */
    private var debug: Boolean = false

    /**
     * 渠道名称
     */
    private var channel: String = "acme"

    /**
     * 页面名称映射
     */
    private var pageNumMapping: PageNameRegistry? = null

    /**
     * 页面访问的额外参数
     */
    private var extraInfo: PageVisitConfig = PageVisitConfig.create()

    /**
     * 当前支持的统计的APP，可以设置多个
     */
    private var agents: MutableList<StatisticsAgent>? = mutableListOf()

    fun setDebug(debug: Boolean): StatisticsBuilder {
        this.debug = debug
        return this
    }

    fun setChannel(channel: String): StatisticsBuilder {
        this.channel = channel
        return this
    }

    fun setPageNumMapping(pageNumMapping: PageNameRegistry) = apply { this.pageNumMapping = pageNumMapping }

    fun setExtraInfo(extraInfo: PageVisitConfig) = apply { this.extraInfo = extraInfo }

    /**
     * Adding an agent whose appId is already listed removes the old entry and appends the new one,
     * so adding A(id1), B(id2), then A2(id1) leaves [B, A2]. The null branch first rebuilds the
     * list if agents is null.
     */
    fun addAgent(agent: StatisticsAgent): StatisticsBuilder {
        if (agents == null) {
            agents = mutableListOf()
        }

        val target = agents?.find {
            it.appId == agent.appId
        }

        if (target != null) {
            agents?.remove(target)
        }

        agents?.add(agent)
        return this
    }

    fun start() {
        StatisticsTracker.init(application, this)
    }

    companion object Factory {
        fun create(application: Application) = StatisticsBuilder(application)
    }

    fun getChannel() = channel
    fun getExtraInfo() = extraInfo
    fun getPageNumMapping() = pageNumMapping
    fun getAgents() = agents
    fun isDebug() = debug
}
