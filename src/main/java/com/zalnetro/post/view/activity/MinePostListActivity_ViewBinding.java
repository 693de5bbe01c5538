/*
 * Connects MinePostListActivity's annotated view fields to their views and clears them again. The
 * constructor looks up each field by id in the given root view as a required view, so a missing id
 * fails the whole bind. unbind sets all those fields back to null and drops the target, so it
 * works only once.
 */
package com.zalnetro.post.view.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;

public class MinePostListActivity_ViewBinding implements Unbinder {
    private MinePostListActivity target;

    /**
     * Each lookup names its field so a failure says which binding is missing. The typed variants
     * also check the view's class.
     */
    public MinePostListActivity_ViewBinding(MinePostListActivity target, View source) {
        this.target = target;
        target.mList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mList'", RecyclerView.class);
        target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.mPadding = Utils.findRequiredView(source, R.id.padding, "field 'mPadding'");
        target.layoutUserInfo = Utils.findRequiredView(source, R.id.layout_user_info, "field 'layoutUserInfo'");
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'ivPortrait'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvUserSignature = Utils.findRequiredViewAsType(source, R.id.tv_user_signature, "field 'tvUserSignature'", TextView.class);
        target.tvTotalPostCount = Utils.findRequiredViewAsType(source, R.id.tv_total_post_count, "field 'tvTotalPostCount'", TextView.class);
        target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
        target.empty_message = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'empty_message'", TextView.class);
        target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
        target.ivHeader = Utils.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    }

    @Override
    public void unbind() {
        MinePostListActivity target = this.target;
        // A second unbind call finds target null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so a repeated call fails at the
        // check above.
        this.target = null;

        target.mList = null;
        target.mLoadMore = null;
        target.mScrollView = null;
        target.mPadding = null;
        target.layoutUserInfo = null;
        target.ivPortrait = null;
        target.tvName = null;
        target.tvUserSignature = null;
        target.tvTotalPostCount = null;
        target.mEmpty = null;
        target.empty_message = null;
        target.emptyImg = null;
        target.ivHeader = null;
    }
}
