/*
 * Callback for clicks on child views bound through BaseViewHolder.bindChildClick.
 */
package com.zalnetro.recyclerview.adapter;

import android.view.View;

public interface OnItemChildClickListener {
    void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position);
}
