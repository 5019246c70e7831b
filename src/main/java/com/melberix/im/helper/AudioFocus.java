/*
 * Static helpers that fetch the AudioManager on each call to request or give up audio focus for
 * the music stream; a null manager is logged on request and skipped on abandon.
 */
package com.melberix.im.helper;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocus {

	/**
	 * type_focus 为 AudioManager.AUDIOFOCUS_GAIN 等焦点类型常量
	 */
	public static void requestFocus(Context context, AudioManager.OnAudioFocusChangeListener listener, int type_focus) {
		//请求获得音频焦点
		AudioManager mAudioManager=(AudioManager)context.getSystemService(context.AUDIO_SERVICE);
		if(mAudioManager!=null){
			mAudioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, type_focus);
		}else{
			Log.i("AudioTest","AudioManager is null ");
		}
	}

	public static void abandonFocus(Context context,AudioManager.OnAudioFocusChangeListener listener) {
		AudioManager mAudioManager=(AudioManager)context.getSystemService(context.AUDIO_SERVICE);
		if(mAudioManager!=null) {
			//放弃音频焦点
			mAudioManager.abandonAudioFocus(listener);
		}
	}


}
