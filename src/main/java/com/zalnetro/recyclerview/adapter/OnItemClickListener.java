/*
 * Callback for clicks on a row's root view, with its data position.
 */
package com.zalnetro.recyclerview.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position);
}
