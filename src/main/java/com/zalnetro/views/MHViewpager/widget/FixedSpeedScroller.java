/*
 * A Scroller that always animates over the duration given at construction and ignores any duration
 * the caller asks for; for example, with 1000, a request for 250 still takes 1000 ms.
 */
package com.zalnetro.views.MHViewpager.widget;

import android.content.Context;
import android.widget.Scroller;

public final class FixedSpeedScroller extends Scroller {
    private int duration;

    public FixedSpeedScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
