package com.zalnetro.home.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;

public class IndexItemListFragment_ViewBinding implements Unbinder {
  private IndexItemListFragment target;

  public IndexItemListFragment_ViewBinding(IndexItemListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.home_content_list, "field 'mListView'", RecyclerView.class);
    target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'mLoadMore'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    IndexItemListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadMore = null;
  }
}
