/*
 * Callback for long clicks on a row's non-root views; returning true consumes the event.
 */
package com.zalnetro.recyclerview.adapter;

import android.view.View;

public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position);
}
