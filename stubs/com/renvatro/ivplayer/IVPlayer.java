// Stand-in for com.renvatro.ivplayer.IVPlayer of the interactive-video player SDK (not in the
// first commit, no registry serves it). Only the members CMCtrlView calls. The interactive engine
// is not rebuilt: loadIVideo reads the config from its URL on a background thread, in the
// stand-in's own format {"video": "<url, absolute or relative to the config's>"}, and plays that
// video through android.media.MediaPlayer (as the ExoPlayer stand-in does), reporting the states
// "playing", "paused" and "ended" to the listener, and onError when the config or the video
// cannot be loaded. Listener calls come on the main thread.
package com.renvatro.ivplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IVPlayer extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IVPlayerListener listener;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private long seekWhenReady;

    public IVPlayer(Context context) {
        super(context);
    }

    public IVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadIVideo(String configUrl, IVPlayerListener listener) {
        release();
        this.listener = listener;
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(configUrl).openConnection();
                try (InputStream in = c.getInputStream()) {
                    String video = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("video");
                    String url = new URL(new URL(configUrl), video).toString();
                    main.post(() -> open(listener, url));
                }
            } catch (Exception e) {
                main.post(() -> error(listener, "config not loaded: " + e));
            }
        }).start();
    }

    private void open(IVPlayerListener from, String url) {
        if (from != listener) return; // released or reloaded meanwhile
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (seekWhenReady > 0) mp.seekTo((int) seekWhenReady);
            if (playWhenReady) play();
        });
        mediaPlayer.setOnCompletionListener(mp -> state("ended"));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error(from, "video not loaded: what " + what + " extra " + extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            error(from, "video not loaded: " + e);
        }
    }

    private void state(String state) {
        if (listener != null) listener.onStateChanged(state);
    }

    private void error(IVPlayerListener from, String error) {
        if (from == listener && listener != null) listener.onError(error);
    }

    public void enablePlayerCtrl(boolean enabled) {
    }

    public void setAutoPlay(boolean autoPlay) {
        playWhenReady = autoPlay;
    }

    public void setThirdViewerId(String viewerId) {
    }

    public void play() {
        playWhenReady = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            state("playing");
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state("paused");
        }
    }

    public void release() {
        listener = null;
        prepared = false;
        seekWhenReady = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void seekTo(long position) {
        if (prepared) mediaPlayer.seekTo((int) position);
        else seekWhenReady = position;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0L;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }
}
