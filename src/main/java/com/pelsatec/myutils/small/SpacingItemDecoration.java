/*
 * Adds grid spacing around RecyclerView items laid out in spanCount columns, assuming each item
 * fills one column in adapter order. Horizontal insets are split by column so that adjacent items
 * together leave spacingPx between them. includeEdge decides whether the outer border also gets
 * spacingPx.
 */
package com.pelsatec.myutils.small;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacingPx;
    public boolean includeEdge;

    public SpacingItemDecoration(int spanCount, int spacingPx, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacingPx = spacingPx;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount must be nonzero, or this throws ArithmeticException.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacingPx 30, the columns get left/right insets of 30/10, 20/20
            // and 10/30, so the outer edges are 30 and each gap is 10+20=30. Integer division can
            // leave a pixel off when spacingPx is not divisible by spanCount.
            outRect.left = spacingPx - column * spacingPx / spanCount;
            outRect.right = (column + 1) * spacingPx / spanCount;

            // Only the first row gets top space, and every row gets bottom space, so rows end up
            // spacingPx apart.
            if (position < spanCount) {
                outRect.top = spacingPx;
            }
            outRect.bottom = spacingPx;
        } else {
            // Without edges, the same example gives 0/20, 10/10 and 20/0: the outer edges are 0
            // and the gaps are 30.
            outRect.left = column * spacingPx / spanCount;
            outRect.right = spacingPx - (column + 1) * spacingPx / spanCount;
            // The vertical gap comes from the top inset of every row after the first; no bottom
            // inset is set.
            if (position >= spanCount) {
                outRect.top = spacingPx;
            }
        }
    }
}
