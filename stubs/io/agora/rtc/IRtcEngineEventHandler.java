// Stand-in for the Agora RTC SDK's event handler (io.agora.rtc:full-sdk): only the callbacks the
// IM module overrides, all doing nothing by default.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onConnectionStateChanged(int state, int reason) {}

    public void onError(int err) {}

    public void onUserMuteAudio(int uid, boolean muted) {}

    public void onConnectionLost() {}

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}
}
