/*
 * Looks up the RecyclerView with id community_list inside the given root view and assigns it to
 * the fragment's mListView. unbind later clears that field and the held fragment.
 */
package com.zalnetro.community.view.fragement;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class CommunityPostListFragment_ViewBinding implements Unbinder {
  private CommunityPostListFragment target;

  public CommunityPostListFragment_ViewBinding(CommunityPostListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommunityPostListFragment target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
