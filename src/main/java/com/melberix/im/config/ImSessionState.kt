/*
 * Holds process-wide mutable flags for the current IM and classroom session, shared through a
 * singleton with no locking beyond the two AtomicBoolean holders. resetState clears the session
 * and class fields, including roomName. resetKeepingRoom clears the same fields but keeps
 * roomName. Neither reset touches online, lastHeartbeatTime, the per-engine connected flags or
 * userId.
 */
package com.melberix.im.config

import java.util.concurrent.atomic.AtomicBoolean

object ImSessionState {
    var connecting = false
        get() = field
        set(value) {
            field = value
        }

    var active = false
        get() = field
        set(value) {
            field = value
        }

    var disconnected = false // 是否已断开
        get() = field
        set(value) {
            field = value
        }

    var pending = false // 是否正在请求（进行中）
        get() = field
        set(value) {
            field = value
        }

    var classStatus = ""

    var startTime = 0L

    // 是否正在加入教室
    var joinInProgress = AtomicBoolean(false)

    // 当前课堂并且被暂停的标识
    var paused = false

    // 是否已经准备好
    var ready = false

    var roomName = ""

    // 心跳：是否在线、最后一次收到心跳的时间；各引擎是否已连接
    var online = AtomicBoolean(false)
    var lastHeartbeatTime = 0L
    var rongyunConnected = false
    var huanxinConnected = false

    var userId = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * Idle means no engine is connected. active and pending are not checked.
     */
    fun isIdle(): Boolean {
        // For example, rongyunConnected = true makes this false even when active and pending are
        // both false.
        return !rongyunConnected && !huanxinConnected
    }

    fun isBusy(): Boolean {
        return active || pending
    }

    /**
     * Matches only the exact, case-sensitive string HAVING_CLASS; the empty string left by a reset
     * gives false.
     */
    fun hasClass() = classStatus == "HAVING_CLASS"

    fun resetState() {
        connecting = false
        disconnected = false
        active = false
        pending = false
        classStatus = ""
        startTime = 0L
        // Assigns a new AtomicBoolean rather than setting the old one to false, so code that kept
        // the previous instance still sees its old value.
        joinInProgress = AtomicBoolean(false)
        paused = false
        ready = false
        roomName = ""
    }

    fun resetKeepingRoom() {
        connecting = false
        disconnected = false
        active = false
        pending = false
        classStatus = ""
        startTime = 0L
        // Same replacement of the AtomicBoolean as in resetState.
        joinInProgress = AtomicBoolean(false)
        paused = false
        ready = false
    }
}
