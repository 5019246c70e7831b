// Stand-in for ExoPlayer 2.13's DefaultLoadErrorHandlingPolicy (com.google.android.exoplayer2.upstream).
package com.google.android.exoplayer2.upstream;

public class DefaultLoadErrorHandlingPolicy {
    public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
    }
}
