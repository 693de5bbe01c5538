/*
 * A NestedScrollView that calls its ScrollListener when a downward scroll brings its bottom edge
 * to or past the end of its first child.
 */
package com.zalnetro.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that tells its listener each time a downward scroll reaches the end of the
 * content.
 */
public class ZYNestedScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onScrollToBottom();
    }

    private ScrollListener scrollListener;

    public ZYNestedScrollView(Context context) {
        super(context);
    }

    public ZYNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on each downward step that meets the end, not just once. With a 2000 px child in
        // an 800 px view, every downward step ending at t ≥ 1200 calls the listener again.
        if (scrollListener != null && t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            scrollListener.onScrollToBottom();
        }
    }
}
