/*
 * Assigns MyCollectionListActivity's bound view fields from a root view by id, and clears them
 * again on unbind. ButterKnife.bind in onCreate creates the binding, and onDestroy calls unbind
 * through the stored Unbinder.
 */
package com.zalnetro.post.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;

public class MyCollectionListActivity_ViewBinding implements Unbinder {
    private MyCollectionListActivity target;

    public MyCollectionListActivity_ViewBinding(MyCollectionListActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type.
        target.mList = Utils.findRequiredViewAsType(source, R.id.collection_list, "field 'mList'", RecyclerView.class);
        target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
        target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
        target.empty_message = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'empty_message'", TextView.class);
        target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyCollectionListActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the views so the activity is no longer held.
        this.target = null;

        target.mList = null;
        target.mLoadMore = null;
        target.mEmpty = null;
        target.empty_message = null;
        target.emptyImg = null;
    }
}
