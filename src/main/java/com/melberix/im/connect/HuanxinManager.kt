/*
 * Sets up the Hyphenate EMClient singleton and drives its login and logout. Login and logout run
 * asynchronously, and their callback classes report the outcome to the caller's listener, tagged
 * ENGINE_HUANXIN. A connection drop or a non-silent logout posts a NotifyIMDisconnect on the
 * default EventBus, but only while ImSessionState.ready is false. Connection drops and login
 * failures are also submitted as LogManager events. init has to run before login or logout.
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
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import org.greenrobot.eventbus.EventBus

object HuanxinManager {

    /**
     * Must run before login or logout, because those go through the EMClient instance that this
     * configures.
     */
    fun init(context: Application, appId: String) {
        // The options are fixed before init: invitations are not accepted automatically, the SDK
        // transfers attachments and downloads thumbnails itself, and explicit REST and MSYNC
        // endpoints are used with DNS configuration turned off.
        val options = EMOptions()
        options.acceptInvitationAlways = false
        options.appKey = appId
        options.autoTransferMessageAttachments = true
        options.autoDownloadThumbnail = true
        // Auto login is off, so a session only starts through login.
        options.isAutoLogin = false

        options.setRestServer("https://im-rest.example")//私有化 REST 服务
        options.setIMServer("im-msync.example")//私有化 MSYNC 服务
        options.setImPort(16717)//场景化TCP端口号
        options.enableDNSConfig(false)//禁用 DNS 自动配置
        // The connection listener is added after init, through the same initialized client
        // instance.
        EMClient.getInstance().init(context, options)
        EMClient.getInstance().setDebugMode(false)
        EMClient.getInstance().addConnectionListener(HuanxinConnectionListener())
    }

    fun login(hxUserId: String, hxPassword: String, listener: EngineStateListener?) {
        // A null or empty id reports failure at once and makes no SDK call; the password is not
        // checked here.
        if (TextUtils.isEmpty(hxUserId)) {
            listener?.onEngineStateChanged(IMEngine.ENGINE_HUANXIN, false, "")
        } else {
            EMClient.getInstance().login(hxUserId, hxPassword, HuanxinLoginCallback(listener))
        }
    }

    fun logout(listener: EngineChangeListener?, silent: Boolean) {
        // The true argument asks the SDK to unbind the device push token; the result arrives later
        // in HuanxinLogoutCallback.
        EMClient.getInstance().logout(true, HuanxinLogoutCallback(listener, silent))
    }

    class HuanxinConnectionListener : EMConnectionListener {
        override fun onConnected() {
            LogUtil2.e("环信连接成功了")
        }

        override fun onDisconnected(errorCode: Int) {
            LogUtil2.e("环信异常了：$errorCode")
            // The disconnect event is posted only while ImSessionState.ready is false, and its
            // flag is true only for the login-on-another-device and kicked-by-other-device codes.
            // A receiver can use that flag to tell a takeover apart from other drops.
            if (!ImSessionState.ready) {
                EventBus.getDefault()
                    .post(
                        NotifyIMDisconnect(
                            IMEngine.ENGINE_HUANXIN,
                            errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE ||
                                errorCode == EMError.USER_KICKED_BY_OTHER_DEVICE
                        )
                    )
            }

            // Every disconnect is submitted as an analytics event, even when the EventBus post was
            // skipped.
            LogManager.newEventBuilder()
                .put("type", "环信")
                .put("state", errorCode.toString())
                .submit("im_connection_state_change")
        }
    }

    // 环信登录回调
    private class HuanxinLoginCallback(private val listener: EngineStateListener?) :
        EMCallBack {
        override fun onSuccess() {
            listener?.onEngineStateChanged(IMEngine.ENGINE_HUANXIN, true, "")
            // Groups and conversations are loaded only after a successful login, and only after
            // the listener has already been told.
            EMClient.getInstance().groupManager().loadAllGroups()
            EMClient.getInstance().chatManager().loadAllConversations()
            LogUtil2.e("环信 登录聊天服务器成功！")
        }

        override fun onProgress(progress: Int, status: String) {}

        override fun onError(errorCode: Int, message: String) {
            // The listener gets an empty message on failure; the SDK's error text goes only to the
            // logged event.
            listener?.onEngineStateChanged(IMEngine.ENGINE_HUANXIN, false, "")
            LogUtil2.e("环信 登录聊天服务器失败！")
            LogManager.newEventBuilder()
                .put("type", "环信")
                .put("err_msg", "$message")
                .submit("im_login_state")
        }
    }

    private class HuanxinLogoutCallback(private val listener: EngineChangeListener?, private val silent: Boolean) : EMCallBack {
        override fun onSuccess() {
            listener?.onEngineChanged(IMEngine.ENGINE_HUANXIN, true, "")
            // A silent logout, or one made while ImSessionState.ready is true, posts nothing; the
            // listener is told in either case.
            if (!ImSessionState.ready && !silent) {
                EventBus.getDefault().post(NotifyIMDisconnect(IMEngine.ENGINE_HUANXIN, false))
            }
        }

        override fun onError(code: Int, error: String) {
            listener?.onEngineChanged(IMEngine.ENGINE_HUANXIN, false, error)
        }

        override fun onProgress(progress: Int, status: String) {}
    }
}
