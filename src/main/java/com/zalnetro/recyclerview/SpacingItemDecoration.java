/*
 * Gives each grid item a left gap and a bottom gap, but drops the left gap on the item that starts
 * each row so rows line up with the parent's edge. RecyclerView calls getItemOffsets for every
 * child during layout, and the offsets come only from the spacing fields and the child's adapter
 * position.
 */
package com.zalnetro.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    //左边的间隔 注意不是周边
    private int leftSpacing;
    //item之间的间隔
    private int bottomSpacing;

    /**
     * The two spacing ints here are dimension resource ids, which are turned into pixel sizes
     * before the call is passed on.
     */
    public SpacingItemDecoration(Context context, int leftSpacing, int bottomSpacing, int spanCount) {
        this(context.getResources().getDimensionPixelSize(leftSpacing), context.getResources().getDimensionPixelSize(bottomSpacing), spanCount);
    }

    public SpacingItemDecoration(int leftSpacing, int bottomSpacing, int spanCount) {
        this.leftSpacing = leftSpacing;
        this.bottomSpacing = bottomSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = leftSpacing;
        outRect.bottom = bottomSpacing;
        // With spanCount 3, positions 0, 3 and 6 get no left gap. spanCount must be nonzero, since
        // % by zero throws ArithmeticException.
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            //首个
            outRect.left = 0;
        }
    }
}
