package com.yanzhenjie.recyclerview.a;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

/**
 * 功能描述：拖拽、滑动的Helper
 */
public class a_2 extends ItemTouchHelper {

    /**
     * Keeps the same callback instance the helper was built with, so the setters below reach the
     * one it actually uses.
     */
    private b_2 q;

    public a_2() {
        this(new b_2());
    }

    private a_2(b_2 callback) {
        super(callback);
        this.q = callback;
    }

    public void a(OnItemMoveListener listener) {
        q.a(listener);
    }

    public void a(OnItemMovementListener provider) {
        q.a(provider);
    }

    public void a(boolean enabled) {
        q.a(enabled);
    }

    public void b(boolean enabled) {
        q.b(enabled);
    }

    public void a(OnItemStateChangedListener listener) {
        q.a(listener);
    }
}
