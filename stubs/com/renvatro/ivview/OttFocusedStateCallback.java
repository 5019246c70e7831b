// Stand-in for com.renvatro.ivview.OttFocusedStateCallback of the interactive-video SDK (not in the first commit, no registry serves it):
// IView only names the type.
package com.renvatro.ivview;

public interface OttFocusedStateCallback {
}
