// Stand-in for com.renvatro.nativeivview.NativeIVView, the player view of the interactive-video SDK (not in the first commit, no registry serves it).
// Only what ControllerView calls; the engine that plays an interactive video is not reproduced,
// so nothing plays and the progress stays at zero.
package com.renvatro.nativeivview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvatro.comment.IVViewCustomPlayerCtrlImpl;
import com.renvatro.comment.model.BranchProgress;

public class NativeIVView extends FrameLayout {
    private IVViewCustomPlayerCtrlImpl playCtrlListener;

    public NativeIVView(Context context) {
        super(context);
    }

    public NativeIVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlaying() {
        return false;
    }

    public void play() {
    }

    public void pause() {
    }

    public void seek(int index, long position) {
    }

    public void setSpeed(float speed) {
    }

    public BranchProgress getCurrentProgress() {
        return new BranchProgress();
    }

    public void setCustomPlayCtrlListener(IVViewCustomPlayerCtrlImpl listener) {
        this.playCtrlListener = listener;
    }
}
