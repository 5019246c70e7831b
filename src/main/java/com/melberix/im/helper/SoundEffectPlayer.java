/*
 * Singleton that loads short sounds into a shared SoundPool and plays each one as soon as its load
 * completes. loadSound issues the load, then installs a completion listener that records the sound
 * id and path, plays the sound once and notifies the caller. pauseAndLoad can pause a running
 * stream before loading the next sound.
 */
package com.melberix.im.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import app.logging.LogManager;

import com.melberix.im.ImHelper;

import java.io.IOException;

public class SoundEffectPlayer {
    private static volatile SoundEffectPlayer instance;
    private SoundPool soundPool;
    private int soundId, maxStreams = 5;
    private String currentPath;
    private final Context context;

    private SoundEffectPlayer(Context context) {
        // Only the first caller's context is used, and only its application context is kept.
        this.context = context.getApplicationContext();
        // Up to maxStreams (5) sounds can play at once on the music stream.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public static SoundEffectPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer(context);
                }
            }
        }
        return instance;
    }

    private void loadSound(int originType, String path, int resId, LoadCallback listener) {
        // originType 1 opens path from the app assets and 0 loads the raw resource resId; any
        // other value loads nothing but still installs the listener.
        if (originType == 1) {
            AssetFileDescriptor afd = null;
            try {
                afd = ImHelper.INSTANCE.getApplication().getAssets().openFd(path);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError("open file：" + e.toString());
                }
                e.printStackTrace();
                LogManager.INSTANCE.newEventBuilder().put("describe", "open_assetFile").put("errCode", e.toString()).submit("openAssetFile_ERROR");
            }
            if (afd != null) {
                soundPool.load(afd, 1);
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (originType == 0) {
            soundPool.load(context, resId, 1);
        }
        // The listener replaces any previous one, so only the latest call's path and callback see
        // completions, including those of earlier loads still pending.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                SoundEffectPlayer.this.soundId = soundId;
                currentPath = path;
                // Plays at full left and right volume, priority 1, normal rate.
                soundPool.play(soundId, 1, 1, 1, 0, 1);//loop 传 0 表示不循环
                if (listener != null) {
                    listener.onLoaded(soundPool, soundId);
                }
            }
        });
    }

    public void pauseAndLoad(int pauseId, String path, LoadCallback listener) {
        // 0 means there is no stream to pause.
        if (pauseId != 0) {
            soundPool.pause(pauseId);
        }
        loadSound(1, path, 0, listener);
    }

    public void loadAsset(String path, LoadCallback listener) {
        loadSound(1, path, 0, listener);
    }


    public interface LoadCallback {
        void onLoaded(SoundPool soundPool, int soundId);

        void onError(String error);
    }
}
