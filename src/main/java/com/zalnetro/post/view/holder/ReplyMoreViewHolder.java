package com.zalnetro.post.view.holder;

import android.view.View;
import android.widget.TextView;

import com.tree.recycler.view.adapter.d;
import com.tree.recycler.view.adapter.g;
import com.zalnetro.R;

/**
 * Row for collapsed replies. The bound value is the number of replies not shown.
 */
public class ReplyMoreViewHolder extends com.i.a.a.a.b_2<Integer> {

    private TextView replyMore;

    private ReplyMoreListener listener;

    public ReplyMoreViewHolder(g adapter, View itemView) {
        super(adapter, itemView);

        replyMore = (TextView) itemView.findViewById(R.id.reply_more);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick(d());
                }
            }
        });
    }

    @Override
    public void a(d node) {
        // For 5 this reads 展开查看其余5条评论, "expand to see the other 5 comments".
        replyMore.setText("展开查看其余" + node.a + "条评论");
    }

    @Override
    protected View A() {
        return itemView;
    }

    public void setListener(ReplyMoreListener listener) {
        this.listener = listener;
    }

    public interface ReplyMoreListener {
        void onMoreClick(int position);
    }
}
