// Stand-in for ExoPlayer 2.13's DefaultMediaSourceFactory (com.google.android.exoplayer2.source):
// the setters the IM module calls; they have no effect on the stand-in player.
package com.google.android.exoplayer2.source;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class DefaultMediaSourceFactory {
    public DefaultMediaSourceFactory(Context context) {
    }

    public DefaultMediaSourceFactory setDrmHttpDataSourceFactory(DefaultHttpDataSourceFactory factory) {
        return this;
    }

    public DefaultMediaSourceFactory setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy policy) {
        return this;
    }
}
