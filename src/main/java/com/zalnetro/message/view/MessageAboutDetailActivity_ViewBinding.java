/*
 * Finds the five views that the activity marks with @BindView in the given source view and assigns
 * them to its fields. A missing view, or one of the wrong type, fails with the field description
 * given. ButterKnife.bind in the activity's onCreate returns an Unbinder, and the activity's
 * onDestroy calls its unbind, which clears the fields again.
 */
package com.zalnetro.message.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zalnetro.R;

public class MessageAboutDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second call is detected.
     */
    private MessageAboutDetailActivity target;

    public MessageAboutDetailActivity_ViewBinding(MessageAboutDetailActivity target, View source) {
        this.target = target;

        target.mList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mList'", SwipeRecyclerView.class);
        target.mLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'mLoadMore'", SmartRefreshLayout.class);
        target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
        target.mNetError = Utils.findRequiredView(source, R.id.network_error, "field 'mNetError'");
        target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    }

    @Override
    public void unbind() {
        MessageAboutDetailActivity target = this.target;
        // Unbinding twice throws. The activity calls unbind only from onDestroy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views once it is destroyed.
        target.mList = null;
        target.mLoadMore = null;
        target.emptyImg = null;
        target.mNetError = null;
        target.mEmpty = null;
    }
}
