package com.melberix.im.config

/**
 * Lists the two IM back ends an AgentConfig can select.
 */
enum class IMEngine(
) {
    // 融云
    ENGINE_RONGYUN,

    //环信
    ENGINE_HUANXIN
}
