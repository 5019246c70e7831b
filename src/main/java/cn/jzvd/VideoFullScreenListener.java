package cn.jzvd;

/**
 * Told when the player enters (true) or leaves (false) full screen.
 */
public interface VideoFullScreenListener {
    void onFullScreen(boolean isFullScreen);
}
