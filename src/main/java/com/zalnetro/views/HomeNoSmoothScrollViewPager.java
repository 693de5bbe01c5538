/*
 * A ViewPager whose one-argument setCurrentItem always jumps without animation and whose swiping
 * can be switched off with setScanScroll.
 */
package com.zalnetro.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home tab pager: setCurrentItem jumps without the sliding animation, and setScanScroll(false)
 * stops page changes by swiping.
 */
public class HomeNoSmoothScrollViewPager extends ViewPager {

    private boolean scanScroll = true;

    public HomeNoSmoothScrollViewPager(Context context) {
        super(context);
    }

    public HomeNoSmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Callers of the two-argument form can still ask for a smooth scroll; only this overload
        // forces false.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scanScroll false, both touch methods return false, so the pager neither takes drags
        // from its children nor moves by itself.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
