/*
 * Spaces grid items. Every item gets the space on top; items whose position mod spanCount is 0 get
 * it on the left, and items at 1 get it on the left and right. For example, with spanCount 3 and
 * space 8, position 4 gets left, right and top 8, while position 5 gets only top 8.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;

    public SpaceItemDecoration(int spanCount, int space) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            //first item in row
            outRect.left = space;
        } else if (parent.getChildAdapterPosition(view) % spanCount == 1) {
            //second item in row
            outRect.left = space;
            outRect.right = space;
        }
        outRect.top = space;
    }
}
