// Stand-in for ExoPlayer 2.13's SimpleExoPlayer (com.google.android.exoplayer2), which no registry
// serves: only the members the IM module's AudioPlayer and the Kitten AudioTask call, playing through
// android.media.MediaPlayer and reporting ExoPlayer's states to the listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<MediaItem> items = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters parameters = new PlaybackParameters(1f);
    private float volume = 1f;

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addMediaItem(MediaItem item) {
        items.add(item);
    }

    public void setMediaItem(MediaItem item) {
        items.clear();
        items.add(item);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        this.parameters = parameters;
        if (mediaPlayer != null && android.os.Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(parameters.speed));
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void clearMediaItems() {
        items.clear();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state == STATE_READY && playWhenReady) {
            mediaPlayer.start();
        }
    }

    public void prepare() {
        if (items.isEmpty()) return;
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_READY);
            if (playWhenReady) mp.start();
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_IDLE);
            for (Player.EventListener l : new ArrayList<>(listeners)) {
                l.onPlayerError(new ExoPlaybackException("what " + what + " extra " + extra));
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(items.get(0).uri);
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_IDLE);
            for (Player.EventListener l : new ArrayList<>(listeners)) {
                l.onPlayerError(new ExoPlaybackException(e.toString()));
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_READY && mediaPlayer.isPlaying();
    }

    public int getPlaybackState() {
        return state;
    }

    public void stop(boolean reset) {
        releaseMediaPlayer();
        if (reset) items.clear();
        setState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (Player.EventListener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(newState);
            l.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
