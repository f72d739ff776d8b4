/*
 * Adds grid spacing around RecyclerView items by column, derived from each item's adapter position
 * and the span count.
 */
package com.video.player.vclplayer.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDec extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpaceItemDec(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // With edges, the first column gets a full left and half right gap and the other
            // columns the reverse; span 2 with spacing 20 gives 20 | 10+10 | 20. Only the first
            // row gets a top gap; every row gets a bottom gap.
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }

            if (position < spanCount) outRect.top = spacing;
            outRect.bottom = spacing;

        } else {
            // Without edges, each gap between neighbours sums to one spacing: span 3 with spacing
            // 30 gives left/right 0/20, 10/10 and 20/0.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }

    }
}
