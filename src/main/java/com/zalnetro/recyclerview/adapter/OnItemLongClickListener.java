/*
 * Callback for long clicks on a row's root view; returning true consumes it.
 */
package com.zalnetro.recyclerview.adapter;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position);
}
