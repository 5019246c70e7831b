// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk), which no registry serves.
// Only the members the IM module calls. Without the native SDK no engine can be created.
package io.agora.rtc;

import android.content.Context;

public abstract class RtcEngine {
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        throw new Exception("Agora RTC SDK is not bundled");
    }

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int setChannelProfile(int profile);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();
}
