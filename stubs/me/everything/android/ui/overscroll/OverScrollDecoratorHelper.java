// Stand-in for overscroll-decor (me.everything:overscroll-decor-android), which no registry serves:
// only the call the IM message list makes. The list keeps Android's own over-scroll effect.
package me.everything.android.ui.overscroll;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
