/*
 * Gives every item a gap of space pixels below it and no offset on the other three sides.
 */
package com.melberix.im.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class IMItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public IMItemDecoration(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = space;
        outRect.top = 0;
    }
}
