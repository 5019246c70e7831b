/*
 * Static helpers that look up the system AudioManager from a context and request or release audio
 * focus on the music stream for a listener. If no AudioManager is returned the call does nothing;
 * only the second overload logs it.
 */
package cn.jzvd.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioManagerUtil {
    // 音效audioFocus
    public static void requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != am) {
            am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * The int parameter is passed as the focus duration hint, while the stream type stays
     * STREAM_MUSIC.
     */
    public static void requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener,int stream) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != am) {
            am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, stream);
        } else {
            Log.i("AudioTest","AudioManager is null ");
        }
    }
    /**
     * 关闭音效audiofocus
     */
    public static void abandonAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != am) {
            am.abandonAudioFocus(listener);
        }
    }
}
