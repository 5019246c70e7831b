// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk), which no registry serves.
// Only the members the IM module calls. There is no Agora media service here: the engine joins a
// channel locally (a token is required, as with Agora), keeps the channel it is in and reports
// joining and leaving to its event handler; no audio is carried. The teacher's side of the backend
// stand-in (server.ImRoutes) reports the teacher leaving through remoteUserLeft.
package io.agora.rtc;

import android.content.Context;

public abstract class RtcEngine {
    /** Agora's ERR_INVALID_TOKEN, CONNECTION_STATE_DISCONNECTED/CONNECTED, and the reasons used. */
    static final int ERR_INVALID_TOKEN = 110;
    static final int DISCONNECTED = 1;
    static final int CONNECTED = 3;

    private static final java.util.List<Local> ENGINES = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("Agora: an app id is required");
        }
        Local engine = new Local(handler);
        ENGINES.add(engine);
        return engine;
    }

    /** A remote user hung up: every engine in a channel reports it offline (Agora's USER_OFFLINE_QUIT). */
    public static void remoteUserLeft(int uid) {
        for (Local engine : ENGINES) {
            if (engine.channel != null) {
                engine.handler.onUserOffline(uid, 0);
            }
        }
    }

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int setChannelProfile(int profile);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    /** The channel joined, or null. */
    public abstract String getChannel();

    private static final class Local extends RtcEngine {
        private final IRtcEngineEventHandler handler;
        private String channel;

        Local(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public int setEnableSpeakerphone(boolean enabled) {
            return 0;
        }

        @Override
        public int setChannelProfile(int profile) {
            return 0;
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            if (token == null || token.isEmpty()) {
                handler.onError(ERR_INVALID_TOKEN);
                return -ERR_INVALID_TOKEN;
            }
            channel = channelName;
            handler.onConnectionStateChanged(CONNECTED, 1);
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            return 0;
        }

        @Override
        public int leaveChannel() {
            if (channel != null) {
                channel = null;
                handler.onConnectionStateChanged(DISCONNECTED, 5);
            }
            return 0;
        }

        @Override
        public String getChannel() {
            return channel;
        }
    }
}
