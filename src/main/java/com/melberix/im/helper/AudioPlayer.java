/*
 * Singleton around one ExoPlayer instance that plays a single URI at a time and reports the end of
 * playback or a failure to a PlaybackCallback. play stores the callback, stops anything that is
 * active, then loads the URI as the only media item and starts it. The player listener arms a
 * 5-second timer when buffering begins and cancels it on any other state. If the timer fires, its
 * work is posted to the main thread, where the player is stopped and rebuilt and onError is sent.
 */
package com.melberix.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.logging.LogManager;

import com.blankj.utilcode.util.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AudioPlayer instance;
    private PlaybackCallback listener;
    private SimpleExoPlayer player;
    /**
     * Set by stopPlayer; while true, reaching STATE_ENDED does not call onComplete.
     */
    private boolean manualStop;
    private Timer timer;
    private TimerTask timeoutTask;

    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Entering buffering restarts the 5000 ms countdown and leaving it for any state
            // cancels it, so only a continuous 5 s stall triggers the timeout.
            if (state == Player.STATE_BUFFERING) {
                scheduleTimeout();
            } else {
                cancelTimeout();
            }
            if (state == Player.STATE_ENDED && listener != null && !manualStop) {
                listener.onComplete();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (listener != null) {
                listener.onError("what: " + error.getMessage() + "extra: ");
            }
        }
    };


    private AudioPlayer() {
        // player is still null here, so this only builds the first player.
        releasePlayer();
    }

    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Releases any current player, logging rather than throwing on failure, then builds a freshly
     * configured player attached to playerListener; it serves both to create and to rebuild.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.release();
            }
        } catch (OutOfMemoryError e) {
            LogManager.INSTANCE.newEventBuilder().put("describe", "AudioPlayer_initAudio_release").put("errorContent", e.toString()).submit("AudioPlayer_ERROR");
        } catch (Exception e) {
            LogManager.INSTANCE.newEventBuilder().put("describe", "AudioPlayer_initAudio_release").put("errorContent", e.toString()).submit("AudioPlayer_exception");
        }
        player = null;

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(Utils.getApp());
        // HTTP factory for DRM key requests, with 2000 ms connect and read timeouts and
        // cross-protocol redirects allowed.
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("imclient", 2000, 2000, true);
        mediaSourceFactory.setDrmHttpDataSourceFactory(httpDataSourceFactory);
        mediaSourceFactory.setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(0));
        // Trims memory on reset and hands out 131072-byte (128 KiB) allocation chunks.
        DefaultAllocator defaultAllocator = new DefaultAllocator(true, 128 * 1024);
        // Buffers at least 5 s and at most 10 s of media, starts playback once 2 s is buffered and
        // resumes after a rebuffer once 5 s is buffered.
        DefaultLoadControl defaultLoadControl = (new DefaultLoadControl.Builder())
                .setAllocator(defaultAllocator)
                .setBufferDurationsMs(5_000, 10_000, 2_000, 5_000)
                .setPrioritizeTimeOverSizeThresholds(false)
                .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES).createDefaultLoadControl();
        player = new SimpleExoPlayer.Builder(Utils.getApp()).setLoadControl(defaultLoadControl).build();
        player.addListener(playerListener);
    }

    private void startPlayback(boolean playWhenReady, int startPlayPosition, String uuid, String uri, PlaybackCallback listener) {
        this.listener = listener;
        // Interrupting active or buffering playback counts as a manual stop; prepare's own stop()
        // then resets manualStop to false, so the new item can still report onComplete.
        if (player != null && (player.isPlaying() || player.getPlaybackState() == Player.STATE_BUFFERING)) {
            stopPlayer(true);
        }
        prepare(uri);
    }

    private void prepare(String uri) {
        // Clearing items first keeps the playlist at exactly one entry, the new URI.
        stop();
        if (player != null) {
            MediaItem mediaItem = MediaItem.fromUri(uri);
            player.addMediaItem(mediaItem);
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    private void scheduleTimeout() {
        cancelTimeout();
        timer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // The player and its callback belong to the main thread, not the Timer's.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // manualStop becomes true before the rebuild, and the caller then gets onError
                    // with a fixed code string.
                    stopPlayer(true);
                    releasePlayer();
                    if (listener != null) {
                        listener.onError("-10000");
                    }
                });
            }
        };
        timer.schedule(timeoutTask, 5000);
    }

    public boolean isPlaying() {
        // Buffering counts as playing, the same test startPlayback uses.
        return player != null && (player.isPlaying() || player.getPlaybackState() == Player.STATE_BUFFERING);
    }

    public void destroy() {
        try {
            if (player != null) {
                // releasePlayer rebuilds a player, so the singleton stays usable and only the
                // callback is dropped.
                releasePlayer();
            }
            listener = null;
        } catch (OutOfMemoryError e) {
            LogManager.INSTANCE.newEventBuilder().put("describe", "AudioPlayer_onDestroy_release").put("errorContent", e.toString()).submit("AudioPlayer_ERROR");
            e.printStackTrace();
        } catch (Exception e) {
            LogManager.INSTANCE.newEventBuilder().put("describe", "AudioPlayer_onDestroy_release").put("errorContent", e.toString()).submit("AudioPlayer_exception");
        }
    }

    public void play(String uri, boolean playWhenReady, PlaybackCallback listener) {
        // Empty or null URIs return at once without touching the current playback or callback.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        manualStop = false;
        startPlayback(playWhenReady, 0, "", uri, listener);
    }

    public void stop() {
        stopPlayer(false);
    }

    public void stopPlayer(boolean isManual) {
        try {
            manualStop = isManual;
            if (player != null) {
                // stop(true) also resets position and state; the player goes idle, not ended, so
                // this call by itself never triggers onComplete.
                player.clearMediaItems();
                player.stop(true);
            }
        } catch (OutOfMemoryError e) {
            LogManager.INSTANCE.newEventBuilder().put("describe", "AudioPlayer_stop").put("errorContent", e.toString()).submit("AudioPlayer_ERROR");
        } catch (Exception e) {
            LogManager.INSTANCE.newEventBuilder().put("describe", "AudioPlayer_stop").put("errorContent", e.toString()).submit("AudioPlayer_exception");
        }
    }


    /**
     * onError gets either the player's error text or the timeout code; onComplete fires only when
     * playback ends without a manual stop.
     */
    public interface PlaybackCallback {
        void onError(String str);

        void onComplete();
    }
}
