/*
 * Wraps the RongIMClient SDK. init registers a status listener, and connect starts an asynchronous
 * connect whose callback reports to an EngineStateListener tagged ENGINE_RONGYUN. logout reports
 * success synchronously. Any status other than connected or connecting posts NotifyIMDisconnect
 * while ImSessionState.ready is false, and is also logged as an analytics event. init has to run
 * before connect.
 */
package com.melberix.im.connect

import android.app.Application
import android.text.TextUtils
import app.logging.LogManager
import com.melberix.im.config.IMEngine
import com.melberix.im.config.ImSessionState
import com.melberix.im.helper.LogUtil2
import com.melberix.im.listener.EngineChangeListener
import com.melberix.im.listener.EngineStateListener
import com.melberix.im.model.eventbus.NotifyIMDisconnect
import io.rong.imlib.RongIMClient
import org.greenrobot.eventbus.EventBus

object RongYunManager {

    /**
     * 处理融云连接状态变化
     * @param status 融云连接状态
     */
    private fun RongYunManager.handleConnectionStatus(status: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
        // CONNECTING is grouped with CONNECTED, so a reconnect attempt only logs and posts no
        // disconnect.
        when (status) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING -> {
                LogUtil2.e("RONGYUN连接成功")
            }
            else -> {
                if (!ImSessionState.ready) {
                    // The flag is true only for KICKED_OFFLINE_BY_OTHER_CLIENT; every other status
                    // that is not connected posts false.
                    EventBus.getDefault().post(NotifyIMDisconnect(IMEngine.ENGINE_RONGYUN, status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT))
                }
                LogManager.newEventBuilder()
                    .put("type", "融云")
                    .put("state", status.toString())
                    .submit("im_connection_state_change")
            }
        }
    }

    fun init(context: Application, appKey: String) {
        RongIMClient.init(context, appKey)
        RongIMClient.setConnectionStatusListener { status ->
            handleConnectionStatus(status)
        }
    }

    fun connect(token: String, listener: EngineStateListener?) {
        // An empty token fails at once with no SDK call.
        if (TextUtils.isEmpty(token)) {
            listener?.onEngineStateChanged(IMEngine.ENGINE_RONGYUN, false, "")
        } else {
            RongIMClient.connect(
                token,
                RongYunConnectCallback(listener)
            )
        }
    }

    fun logout(listener: EngineChangeListener?, silent: Boolean) {
        // This logout takes no callback, so the listener always gets success right after the call,
        // and after any disconnect event.
        RongIMClient.getInstance().logout()
        if (!ImSessionState.ready && !silent) {
            EventBus.getDefault().post(NotifyIMDisconnect(IMEngine.ENGINE_RONGYUN, false))
        }
        listener?.onEngineChanged(IMEngine.ENGINE_RONGYUN, true, "")
    }

    /**
     * 融云连接回调
     */
    private class RongYunConnectCallback(private val listener: EngineStateListener?) :
        RongIMClient.ConnectCallback() {
        override fun onSuccess(userId: String) {
            listener?.onEngineStateChanged(IMEngine.ENGINE_RONGYUN, true, "")
            LogUtil2.e("登录成功，用户id: $userId")
        }

        /**
         * The database-open status is ignored; only onSuccess and onError reach the listener.
         */
        override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus) {
        }

        override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
            // The listener gets an empty message; the error code goes only to the log and to the
            // analytics event.
            listener?.onEngineStateChanged(IMEngine.ENGINE_RONGYUN, false, "")
            LogUtil2.e("连接融云失败, 错误码: $errorCode")
            LogManager.newEventBuilder()
                .put("type", "融云")
                .put("err_msg", "$errorCode")
                .submit("im_login_state")
        }
    }
}
