/*
 * Displays a "show more replies" row whose node data is an Integer count. Taps anywhere on the row
 * go to an optional ReplyMoreListener, keyed by adapter position.
 */
package com.zalnetro.post.view.holder;

import android.view.View;
import android.widget.TextView;

import com.tree.recycler.view.adapter.TreeAdapterApi;
import com.tree.recycler.view.adapter.TreeNode;
import com.tree.recycler.view.adapter.TreeViewHolder;
import com.zalnetro.R;

public class ReplyMoreViewHolder extends TreeViewHolder<Integer> {

    private TextView replyMore;

    private ReplyMoreListener listener;

    public ReplyMoreViewHolder(TreeAdapterApi adapter, View itemView) {
        super(adapter, itemView);

        replyMore = itemView.findViewById(R.id.reply_more);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick(getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(TreeNode node) {
        // node.data is concatenated into the label as is, so a count of 5 appears as 5 and a null
        // count appears as the text "null".
        replyMore.setText("展开查看其余" + node.data + "条评论");
    }

    @Override
    protected View getClickableView() {
        return itemView;
    }

    public void setListener(ReplyMoreListener listener) {
        this.listener = listener;
    }

    public interface ReplyMoreListener {
        void onMoreClick(int position);
    }
}
