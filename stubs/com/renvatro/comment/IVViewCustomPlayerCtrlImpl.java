// Stand-in for com.renvatro.comment.IVViewCustomPlayerCtrlImpl of the interactive-video SDK (not in the first commit, no registry serves it):
// player state callbacks a custom controller receives, as ControllerView implements them.
package com.renvatro.comment;

public interface IVViewCustomPlayerCtrlImpl {
    void onBuffer();

    void onBufferEnd();

    void onEnd();

    void onError(int code, String message, Object extMessage);

    void onEventIn();

    void onEventOut();

    void onIdle();

    void onPause();

    void onPlay(Object message);

    void onReady();

    void onSpeed(float speed);

    void onVolume(float volume);

    void playerCtrlVisible(boolean visible);
}
