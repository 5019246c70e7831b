package com.melberix.appstatistics.config

/**
 * 统计引擎类型，目前支持友盟和自建引擎
 */
enum class StatisticsEngineType {
    //友盟统计
    ENGINE_UMENG,

    //自研统计引擎
    ENGINE_MELBERIX
}
