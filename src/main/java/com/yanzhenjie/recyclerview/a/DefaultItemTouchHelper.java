/*
 * An ItemTouchHelper whose drag, swipe and state behavior is set through setters that forward to
 * the ItemTouchHelperCallback it was built with. Long-press drag and swipe both start disabled
 * until turned on. The callback reads its flags and listeners when the helper asks, so the setters
 * take effect on later gestures.
 */
package com.yanzhenjie.recyclerview.a;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

/**
 * 功能描述：拖拽、滑动的Helper
 */
public class DefaultItemTouchHelper extends ItemTouchHelper {

    /**
     * Keeps the same callback instance the helper was built with, so the setters below reach the
     * one it actually uses.
     */
    private ItemTouchHelperCallback mItemTouchHelperCallback;

    public DefaultItemTouchHelper() {
        this(new ItemTouchHelperCallback());
    }

    /**
     * Private so that the callback always comes from the public constructor, keeping the helper
     * and the field on one instance.
     */
    private DefaultItemTouchHelper(ItemTouchHelperCallback callback) {
        super(callback);
        this.mItemTouchHelperCallback = callback;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        mItemTouchHelperCallback.setOnItemMoveListener(listener);
    }

    public void setOnItemMovementListener(OnItemMovementListener provider) {
        mItemTouchHelperCallback.setOnItemMovementListener(provider);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mItemTouchHelperCallback.setLongPressDragEnabled(enabled);
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        mItemTouchHelperCallback.setItemViewSwipeEnabled(enabled);
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        mItemTouchHelperCallback.setOnItemStateChangedListener(listener);
    }
}
