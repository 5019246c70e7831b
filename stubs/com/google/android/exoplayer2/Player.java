// Stand-in for ExoPlayer 2.13 (com.google.android.exoplayer:exoplayer-core, not served by the
// registry): only the members the IM module's AudioPlayer and the Kitten AudioTask use.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlaybackStateChanged(int state) {}
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayerError(ExoPlaybackException error) {}
    }
}
