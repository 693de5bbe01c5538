/*
 * Adapts ItemTouchHelper callbacks to two on/off switches, one for long-press drag and one for
 * item swipe, and to three optional listeners. ItemTouchHelper first asks getMovementFlags which
 * directions are allowed. During a swipe, onChildDraw fades the item. A drop over another item is
 * reported through onMove, a finished swipe through onSwiped, and selection start and end through
 * onSelectedChanged and clearView. With no listeners set, moves are refused, swipes go unreported
 * and state changes are not forwarded.
 */
package com.yanzhenjie.recyclerview.a;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Both switches default to false, so neither long-press drag nor swipe can start until its
     * setter enables it.
     */
    private boolean isLongPressDragEnabled;
    private boolean isItemViewSwipeEnabled;

    private OnItemMoveListener onItemMoveListener;
    private OnItemStateChangedListener onItemStateChangedListener;
    private OnItemMovementListener onItemMovementListener;

    public ItemTouchHelperCallback() {

    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.isLongPressDragEnabled = enabled;
    }

    /**
     * True if long press is enabled, false otherwise.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        this.isItemViewSwipeEnabled = enabled;
    }

    /**
     * True if swipe is enabled, false otherwise.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.onItemMoveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener provider) {
        this.onItemMovementListener = provider;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        this.onItemStateChangedListener = listener;
    }

    /**
     * @param recyclerView Current RecyclerView.
     * @param viewHolder   Current RecyclerView Item.
     * @return Returns a composite flag which includes the drag and swipe directions and relative
     * directions.如果想禁止滑动和拖放，则返回0；
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // When a movement listener is set, it decides the directions for every item and the
        // layout-based defaults below are skipped.
        if (onItemMovementListener != null) {
            return makeMovementFlags(onItemMovementListener.onDragFlags(recyclerView, viewHolder), onItemMovementListener.onSwipeFlags(recyclerView, viewHolder));
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is tested first because it extends LinearLayoutManager and would
            // otherwise fall into the list branch. Grid items can be dragged in all four
            // directions, and swipe runs across the scroll axis: a horizontal grid swipes up and
            // down.
            if (layoutManager instanceof GridLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL)
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                else
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            } else if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL)
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                else
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
            // Any other layout manager, or none, gives 0 for both drag and swipe, so items can be
            // neither dragged nor swiped.
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipes fade the item; a drag keeps full opacity. Grids also pass the instanceof
        // test below, because GridLayoutManager extends LinearLayoutManager.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    // The fade grows with swipe distance across the item. For example, in a
                    // vertical list a 400 px wide row swiped by dX = -100 gets alpha 1 - 100/400 =
                    // 0.75.
                    alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            // Alpha stays 1.0 during a swipe when the layout manager is not linear.
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (onItemMoveListener != null) {
            // The listener's return value tells ItemTouchHelper whether the item moved to target's
            // position; without a listener, false is returned and the item stays put.
            return onItemMoveListener.onItemMove(source, target);
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (onItemMoveListener != null) {
            // Runs once the swipe completes. The direction is ignored, so a swipe either way
            // dismisses the item.
            onItemMoveListener.onItemDismiss(viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // IDLE is filtered out here because the listener receives the idle state from clearView,
        // with the finished item's view holder, instead.
        if (onItemStateChangedListener != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            onItemStateChangedListener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // super.clearView runs first, so the view is reset before the listener hears
        // ACTION_STATE_IDLE.
        if (onItemStateChangedListener != null)
            onItemStateChangedListener.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
    }

}
