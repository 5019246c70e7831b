/*
 * Describes one statistics app by id, secret and engine, with a mutable initialised flag.
 */
package com.melberix.appstatistics.config

data class StatisticsAgent constructor(
    val appId: String,
    val appSecret: String,
    val statisticsEngine: StatisticsEngineType,

    /**
     * 标记当前应用程序的程序是否已经初始化过
     */
    var isInit: Boolean = false
)
