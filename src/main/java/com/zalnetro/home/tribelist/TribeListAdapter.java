/*
 * Binds tribe rows in a list adapter that supports header and footer views; every row uses one
 * layout, whatever its view type.
 */
package com.zalnetro.home.tribelist;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.home.model.TribeBean;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.utils.ImageLoader;

/**
 * Rows of the hot and mine tribe lists: cover, name and description.
 */
public class TribeListAdapter extends HeaderFooterRecyclerAdapter<TribeBean> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_tribe_list_item_layout;
    }

    @Override
    public void convert(BaseViewHolder holder, TribeBean tribe, int position) {
        // Each bind sets cover, name and desc again, so a recycled row never keeps the previous
        // tribe's values; fetching and showing the image is left to ImageLoader.
        ImageLoader.displayImage((ImageView) holder.getView(R.id.tribe_image), tribe.image);
        ((TextView) holder.getView(R.id.tribe_name)).setText(tribe.name);
        ((TextView) holder.getView(R.id.tribe_desc)).setText(tribe.desc);
    }
}
