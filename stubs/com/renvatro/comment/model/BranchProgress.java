// Stand-in for com.renvatro.comment.model.BranchProgress of the interactive-video SDK (not in the first commit, no registry serves it):
// playback progress of the current branch (type 0 is the main line), times in ms.
package com.renvatro.comment.model;

public class BranchProgress {
    public int type;
    public int index;
    public long position;
    public long duration;
}
