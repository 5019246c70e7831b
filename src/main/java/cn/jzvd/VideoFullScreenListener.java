package cn.jzvd;

/**
 * Told when the player's full-screen button is pressed, instead of the player going full screen
 * itself (JZVideoContainer), so the host can resize its own layout.
 */
public interface VideoFullScreenListener {
    void onFullScreen(boolean fullScreen);
}
