// Stand-in for the Agora RTC SDK's constants (io.agora.rtc:full-sdk): only what the IM module uses.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
