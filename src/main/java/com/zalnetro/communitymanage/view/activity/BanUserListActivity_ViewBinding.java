/*
 * ButterKnife binding for the ban list screen: it looks up the ListView and the root LinearLayout
 * from the source view and nulls them on unbind. A second unbind throws IllegalStateException.
 */
package com.zalnetro.communitymanage.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class BanUserListActivity_ViewBinding implements Unbinder {
  private BanUserListActivity target;

  public BanUserListActivity_ViewBinding(BanUserListActivity target, View source) {
    this.target = target;

    // Fails with an error naming the quoted field if the id is missing from the layout or has a
    // different view type.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BanUserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.llRoot = null;
  }
}
