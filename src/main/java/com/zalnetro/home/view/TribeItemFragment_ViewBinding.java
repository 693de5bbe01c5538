/*
 * Binds TribeItemFragment's four annotated fields to views of its inflated layout and clears them
 * in unbind. ButterKnife.bind creates it, and the fragment keeps it as its Unbinder.
 */
package com.zalnetro.home.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;

public class TribeItemFragment_ViewBinding implements Unbinder {
    private TribeItemFragment target;

    public TribeItemFragment_ViewBinding(TribeItemFragment target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type. The quoted text names the
        // field in the error ButterKnife raises otherwise.
        target.mTribeList = Utils.findRequiredViewAsType(source, R.id.gv_mine_community, "field 'mTribeList'", RecyclerView.class);
        target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.community_load_more_layout, "field 'mLoadMore'", SmartRefreshLayout.class);
        target.ll_tribe_mine_empty = Utils.findRequiredView(source, R.id.ll_tribe_mine_empty, "field 'll_tribe_mine_empty'");
        target.tvTribeListEmpty = Utils.findRequiredViewAsType(source, R.id.tvTribeListEmpty, "field 'tvTribeListEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        TribeItemFragment target = this.target;
        // A binding can be cleared only once. A second unbind() call throws, because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the destroyed view tree be freed while the fragment object lives
        // on.
        target.mTribeList = null;
        target.mLoadMore = null;
        target.ll_tribe_mine_empty = null;
        target.tvTribeListEmpty = null;
    }
}
