package com.melberix.octopus.module.medal.presenter

/**
 * Task states passed to MedalTaskHost.setStyle.
 */
enum class Style {
    COMPLETED, //已完成
    UNCOMPLETED, //未完成
    LOCK //锁定
}
