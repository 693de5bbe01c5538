/*
 * Lays out header views, then data rows, then footer views in one RecyclerView, encoding headers
 * and footers as reserved negative view types. getItemViewType turns an adapter position into a
 * type. onCreateViewHolder turns that type back into the stored header or footer view, or inflates
 * a data layout, and onBindViewHolder passes only data rows to the subclass's convert. Subclasses
 * supply getLayoutId and convert, and can override getDataViewType to use several row layouts.
 * Each BaseViewHolder reads the header count and the click listeners held here.
 */
package com.zalnetro.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter {

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnItemChildClickListener childClickListener;
    protected OnItemChildLongClickListener childLongClickListener;

    protected RecyclerView recyclerView;

    private List<T> data = new ArrayList<>();
    public List<T> getData() {
        return data;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must.
     */
    public void setData(List<T> data){
        this.data = new ArrayList<>();
        this.data.addAll(data);
    }

    public int getDataCount() {
        return getData().size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    private boolean isHeaderViewType(int viewType) {
        // Header types run from -10000 up to -10000 plus the header count, exclusive; with 2
        // headers they are -10000 and -9999.
        return viewType >= -10000 && viewType < headerViews.size() - 10000;
    }

    private boolean isFooterViewType(int viewType) {
        // Footer types start at -20000 in the same way, so a type from getDataViewType inside
        // either range would be built as a header or a footer.
        int minFooter = -20000;
        return viewType >= minFooter && viewType < footerViews.size() + minFooter;
    }

    public HeaderFooterRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    public HeaderFooterRecyclerAdapter(List<T> data) {
        // Stores the caller's list itself, while setData copies into a new list.
        this.data = null == data ? new ArrayList<T>() : data;
    }

    public boolean updateData(boolean clearOld, List<T> data) {
        // Replacing always notifies and returns true, even when the new list is null or empty,
        // which leaves the adapter with no data.
        if (clearOld) {
            getData().clear();
            if (hasItems(data)) {
                getData().addAll(data);
            }
            notifyDataSetChanged();
            return true;
        } else {
            // Appends only when at least one incoming item is not already present by equals; then
            // the whole incoming list is added, including items already present.
            if (hasItems(data) && !getData().containsAll(data)) {
                getData().addAll(data);
                notifyDataSetChanged();
                return true;
            }
            return false;
        }
    }

    //dataPosition在范围内
    private boolean isDataPosition(int dataPosition) {
        return dataPosition >= 0 && dataPosition < data.size();
    }

    private boolean hasItems(List<? extends T> list) {
        return list != null && !list.isEmpty();
    }

    public T getItem(int dataPosition) {
        if (isDataPosition(dataPosition)) {
            return getData().get(dataPosition);
        }
        return null;
    }

    public abstract void convert(BaseViewHolder holder, T entity, int position);

    public final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            // Reverses getItemViewType: type -9999 gives header index 1.
            int headPosition = Math.abs(viewType + 10000);
            View headView = headerViews.get(headPosition);
            return new BaseViewHolder(this,headView,false);
        }
        if (isFooterViewType(viewType)) {
            // Type -20000 gives footer index 0.
            int footOffset = viewType + 20000;
            int footPosition = Math.abs(footOffset);
            View footView = footerViews.get(footPosition);
            return new BaseViewHolder(this,footView,false);
        }

        return createLayoutViewHolder(parent, viewType);
    }

    /**
     * 获取layout中id
     *
     * @param viewType  type
     * @return layout的res id
     */
    public abstract @LayoutRes
    int getLayoutId(int viewType);

    /**
     * Data rows inflate the subclass's layout without attaching it to the parent, and they get
     * click listeners.
     */
    public @Nullable
    BaseViewHolder createLayoutViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false),
                true
        );
    }

    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public final int getItemViewType(int dataPosition) {
        // dataPosition is the adapter position counted from the first header. Positions below the
        // header count map to header types, the next data-count positions to getDataViewType, and
        // the rest to footer types. With 2 headers and 5 items, position 7 gives -20000, which is
        // footer index 0.
        if (dataPosition < getHeaderCount()) {
            return dataPosition - 10000;
        } else if (dataPosition < getHeaderCount() + getData().size()) {
            // Data rows pass their index into the data list, not the adapter position.
            return getDataViewType(dataPosition - getHeaderCount());
        } else {
            //进入footer
            return dataPosition - 20000 - getHeaderCount() - getData().size();
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getData().size() + getFooterCount();
    }

    public final void bindDataViewHolder(BaseViewHolder holder, int viewHolderPosition) {
        // Header and footer holders are left as built, since their views are fixed.
        if ((viewHolderPosition >= getHeaderCount()) && (viewHolderPosition < getHeaderCount() + getData().size())) {
            int dataPosition = viewHolderPosition - getHeaderCount();
            // Passes the data index, the same value that BaseViewHolder.getDataPosition reports.
            convert(holder, getItem(dataPosition), dataPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDataViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so that getContext can reach the RecyclerView's context; getContext returns null
        // while the adapter is detached.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public Context getContext() {
        return null != recyclerView ? recyclerView.getContext() : null;
    }
}
