// Stand-in for com.renvatro.ivplayer.IVPlayerListener of the interactive-video player SDK (not in
// the first commit, no registry serves it). Only the callbacks CMCtrlView implements; the two it
// calls through super have empty default bodies.
package com.renvatro.ivplayer;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.PlayerCtrlAction;

public interface IVPlayerListener {
    void onStateChanged(String state);

    void onError(String error);

    void onEventCallback(EventCallback eventCallback);

    void onViewClick(String viewName);

    default void onPlayerCtrlActionCallback(PlayerCtrlAction action) {
    }

    default void onPlayerCtrlStatusChanged(String status) {
    }
}
