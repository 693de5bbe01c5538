/*
 * ButterKnife binding for the join-request screen: it looks up the refresh layout and the list
 * from the source view and clears both on unbind. Because target is nulled after the first unbind,
 * a second call throws IllegalStateException.
 */
package com.zalnetro.communitymanage.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;

public class ApplyJoinUserListActivity_ViewBinding implements Unbinder {
  private ApplyJoinUserListActivity target;

  public ApplyJoinUserListActivity_ViewBinding(ApplyJoinUserListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or has the wrong type, and the quoted
    // field name is used in that error.
    target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ApplyJoinUserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadMore = null;
    target.mList = null;
  }
}
