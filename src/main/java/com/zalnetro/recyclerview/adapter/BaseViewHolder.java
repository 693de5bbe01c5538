/*
 * Holds one row's views for HeaderFooterRecyclerAdapter and routes clicks on the row or its
 * children to the listeners stored in that adapter. Dispatch compares the clicked view's id with
 * the root's id to choose the item listener or the child listener. Every callback gets the
 * position in the adapter's data list, not the adapter position.
 */
package com.zalnetro.recyclerview.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private HeaderFooterRecyclerAdapter adapter;

    private SparseArray<View> views = null;

    /**
     * When needClickLister is false the root gets no listeners; the adapter passes false for
     * header and footer views.
     */
    public BaseViewHolder(HeaderFooterRecyclerAdapter recyclerAdapter, View view, boolean needClickLister) {
        super(view);
        adapter = recyclerAdapter;

        if (needClickLister) {
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
    }

    /**
     *
     * @return 数据所在列表的位置
     */
    public int getDataPosition(){
        // Removes the header rows from the adapter position; with 2 headers, adapter position 5 is
        // data position 3.
        return getAdapterPosition() - adapter.getHeaderCount();
    }

    /**
     * Lookups are cached by id in a SparseArray made on first use; a miss is not cached, so a
     * missing id is searched again on every call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        if(views == null){
            views = new SparseArray<View>();
        }

        View view = views.get(viewId);
        if (view != null) {
            return (T) view;
        }

        view = itemView.findViewById(viewId);
        if (view == null) {
            return null;
        }
        views.put(viewId, view);

        return (T) view;
    }


    /**
     * 子view的点击事件
     * @param viewId view的id
     */
    public BaseViewHolder bindChildClickById(@IdRes int viewId) {
        View view = getView(viewId);
        return bindChildClick(view);
    }

    /**
     * 子view的点击事件
     * @param view view
     */
    public BaseViewHolder bindChildClick(View view) {
        if (null == view) {
            return this;
        }
        // The root's clicks belong to the item listener, so it cannot also be registered as a
        // child.
        if (view == itemView) {
            throw new IllegalArgumentException("bindChildClick 不能传递item根布局!");
        }
        // Only a click listener is set here, and the holder is returned so calls can be chained.
        view.setOnClickListener(this);
        return this;
    }

    @Override
    public boolean onLongClick(View v) {
        // A view whose id equals the root's id counts as the item itself, and any other id counts
        // as a child. With no matching listener, returning false leaves the long click unconsumed.
        if (adapter.itemLongClickListener != null && v.getId() == itemView.getId()) {
            return adapter.itemLongClickListener.onItemLongClick(adapter, this, v, getDataPosition());
        } else if (adapter.childLongClickListener != null && v.getId() != itemView.getId()) {
            return adapter.childLongClickListener.onItemChildLongClick(adapter, this, v, getDataPosition());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null && v.getId() == itemView.getId()) {
            adapter.itemClickListener.onItemClick(adapter, this, v, getDataPosition());
        } else if (adapter.childClickListener != null && v.getId() != itemView.getId()) {
            adapter.childClickListener.onItemChildClick(adapter, this, v, getDataPosition());
        }
    }
}
