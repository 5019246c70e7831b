// Stand-in for com.renvatro.ivplayer.IVPlayer of the interactive-video player SDK (not in the
// first commit, no registry serves it). Only the members CMCtrlView calls. The SDK's player is
// not available here, so loadIVideo answers the listener with an error and nothing plays.
package com.renvatro.ivplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IVPlayer extends FrameLayout {
    private IVPlayerListener listener;

    public IVPlayer(Context context) {
        super(context);
    }

    public IVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadIVideo(String configUrl, IVPlayerListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onError("interactive video player not available");
        }
    }

    public void enablePlayerCtrl(boolean enabled) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setThirdViewerId(String viewerId) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void release() {
        listener = null;
    }

    public void seekTo(long position) {
    }

    public long getCurrentPosition() {
        return 0L;
    }

    public long getDuration() {
        return 0L;
    }

    public boolean isPlaying() {
        return false;
    }
}
