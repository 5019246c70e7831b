/*
 * Keeps one Agora RtcEngine for voice chat and relays its callbacks to one registered
 * VoiceEventListener on the UI thread. init creates the engine with the app key from resources.
 * joinChannel needs that engine, requests RECORD_AUDIO, and only after the grant sets the
 * communication profile, joins with the stored access token and enables the speakerphone. So
 * setAccessToken and init should run before joinChannel. Connection-state changes and errors are
 * only logged as events and are not forwarded to the listener.
 */
package com.melberix.im

import android.Manifest
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import app.logging.LogManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.cretin.tools.fanpermission.FanPermissionBuilder
import com.cretin.tools.fanpermission.PermissionCheckListener
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

object VoiceManager {
    private var mRtcEngine: RtcEngine? = null

    /**
     * Passed as the token argument of joinChannel; it stays empty until setAccessToken is called.
     */
    private var accessToken = "" // 声网引擎鉴权密钥

    fun setAccessToken(accessToken: String) {
        this.accessToken = accessToken
    }
    
     /**
      * Only checks that the token is non-empty, not that it is valid.
      */
     val hasAccessToken: Boolean
        get() = !TextUtils.isEmpty(accessToken)

    // 语音事件监听
    private var listener: VoiceEventListener? = null

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setListener(listener: VoiceEventListener) {
        this.listener = listener
    }

    // 语音事件监听接口
    interface VoiceEventListener {
        fun onRemoteUserVoiceMuted(uid: Int, muted: Boolean)
        fun onConnectionLost()
        fun onJoinChannelSuccess()
        fun onRemoteUserLeft(uid: Int, reason: Int)
    }

    
     fun init(context: Application) {
        initEngine(context)
    }

    /**
     * If RtcEngine.create throws, the error is logged and the engine stays null, so the next
     * joinChannel tries init again.
     */
    private fun initEngine(context: Application) {
        try {
            // 创建 RtcEngine 对象
            mRtcEngine = RtcEngine.create(
                context, context.getString(
                    R.string.keyAgora
                ), rtcEngineHandler
            )
        } catch (e: Exception) {
            LogManager.newEventBuilder()
                .put("voice_init_err", Log.getStackTraceString(e))
                .submit("voice_connect_err")
            mRtcEngine = null
        }
    }

    /**
     * Callbacks that reach the listener are posted with ThreadUtils.runOnUiThread, so listener
     * code runs on the UI thread.
     */
    private val rtcEngineHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            LogManager.newEventBuilder()
                .put("voice_connect_state", state.toString() + "")
                .put("voice_connect_reason", reason.toString() + "")
                .submit("voice_connect_state_change")
        }

        override fun onError(err: Int) {
            super.onError(err)
            LogManager.newEventBuilder()
                .put("voice_connect_err_code", err.toString() + "")
                .submit("voice_connect_err")
        }

        // 远端用户静音状态回调
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            // The listener is read when the posted task runs, so one swapped in meanwhile receives
            // the event.
            ThreadUtils.runOnUiThread {
                notifyRemoteUserMuted(uid, muted)
            }
        }

        // 连接断开回调
        override fun onConnectionLost() {
            super.onConnectionLost()
            ThreadUtils.runOnUiThread {
                listener?.onConnectionLost()
            }

        }

        // 加入频道成功回调
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            ThreadUtils.runOnUiThread {
                listener?.onJoinChannelSuccess()
            }

        }

        // 远端用户离开回调
        override fun onUserOffline(uid: Int, reason: Int) {
            ThreadUtils.runOnUiThread {
                notifyRemoteUserLeft(uid, reason)
            }
        }
    }

    fun notifyRemoteUserMuted(uid: Int, muted: Boolean) {
        listener?.onRemoteUserVoiceMuted(uid, muted)
    }

    fun notifyRemoteUserLeft(uid: Int, reason: Int) {
        listener?.onRemoteUserLeft(uid, reason)
    }

     fun setSpeakerphone(enabled: Boolean) {
        mRtcEngine?.setEnableSpeakerphone(enabled)
    }

     /**
      * With no engine, this only attempts init and returns without joining, so the caller must
      * call it again; if ImHelper.application is null, nothing happens.
      */
     fun joinChannel(context: Activity, channelId: Int) {
        if (mRtcEngine == null) {
            ImHelper.application?.let { init(it) }
            return
        }
        // The channel join itself happens in JoinPermissionCallback.onPermissionGranted, after the
        // permission check.
        FanPermissionBuilder.create(context).addPermission(Manifest.permission.RECORD_AUDIO)
            .setListener(JoinPermissionCallback(channelId)).buildConfig().setEnabled(false)
            .setTip(
                String.format(
                    context.getString(R.string.str_permission_request),
                    AppUtils.getAppName()
                )
            ).getBuilder().start()
    }

     /**
      * Does nothing when the engine was never created.
      */
     fun leaveChannel() {
        mRtcEngine?.leaveChannel()
    }

    @JvmStatic
    val engine: RtcEngine?
        get() = mRtcEngine


    /**
     * channelId serves as both the channel name and the local uid; for example, 42 joins channel
     * "42" as uid 42.
     */
    class JoinPermissionCallback internal constructor(private val channelId: Int) :
        PermissionCheckListener {
        override fun onPermissionGranted() {
            engine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
            engine?.joinChannel(
                accessToken,
                channelId.toString(),
                "Extra Optional Data", channelId
            )
            // Runs even when engine is null, where setSpeakerphone is simply a no-op.
            setSpeakerphone(true)
        }

        /**
         * Left empty, so a denied permission produces no join and no listener callback.
         */
        override fun onPermissionResult(
            permissions: Array<out String>,
            grantedPermissions: Array<out String>,
            deniedPermissions: Array<out String>
        ) {
        }
    }
}
