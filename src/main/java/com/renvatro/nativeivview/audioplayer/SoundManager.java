package com.renvatro.nativeivview.audioplayer;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the short feedback sounds of the interactive options; a new sound stops the previous one.
 */
public class SoundManager {
    private static SoundManager instance;
    private MediaPlayer player;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public synchronized void play(String path) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("SoundManager", "play " + path + " failed: " + e);
        }
    }
}
