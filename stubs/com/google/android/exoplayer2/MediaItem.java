// Stand-in for ExoPlayer 2.13's MediaItem (com.google.android.exoplayer2): a uri only.
package com.google.android.exoplayer2;

public final class MediaItem {
    final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
