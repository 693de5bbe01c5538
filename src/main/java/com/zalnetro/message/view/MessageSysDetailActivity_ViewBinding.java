/*
 * Fills the activity's view fields by looking up each id under the given source view, and fails
 * when a required view is missing or of the wrong class. On unbind, it sets those fields back to
 * null.
 */
package com.zalnetro.message.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zalnetro.R;

public class MessageSysDetailActivity_ViewBinding implements Unbinder {
  private MessageSysDetailActivity target;

  public MessageSysDetailActivity_ViewBinding(MessageSysDetailActivity target, View source) {
    this.target = target;

    // The quoted field names are used only in the failure reports.
    target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mList'", SwipeRecyclerView.class);
    target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
    target.mNetError = Utils.findRequiredView(source, R.id.network_error, "field 'mNetError'");
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
  }

  @Override
  public void unbind() {
    MessageSysDetailActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyImg = null;
    target.mList = null;
    target.mLoadMore = null;
    target.mNetError = null;
    target.mEmpty = null;
  }
}
