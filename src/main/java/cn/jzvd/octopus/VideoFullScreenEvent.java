/*
 * Holds one flag stating whether the video is in full-screen mode.
 */
package cn.jzvd.octopus;

public class VideoFullScreenEvent {
    public boolean isFullScreen;

    public VideoFullScreenEvent(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }
}
