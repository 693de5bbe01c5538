/*
 * Displays one reply under a comment in the tree list: avatar, name line, content and relative
 * time from a RepliesBean. Taps on the row go to an optional ReplyActionListener, keyed by adapter
 * position. When the reply names a recipient, the name line shows sender, a grey connecting word,
 * then the recipient.
 */
package com.zalnetro.post.view.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tree.recycler.view.adapter.TreeAdapterApi;
import com.tree.recycler.view.adapter.TreeNode;
import com.tree.recycler.view.adapter.TreeViewHolder;
import com.zalnetro.R;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.StringUtils;

public class ReplyViewHolder extends TreeViewHolder<CommentListEntity.Item.ListBean.RepliesBean> {

    private ImageView portrait;
    private TextView userName;
    private TextView message;
    private TextView time;

    /**
     * While null, row taps are ignored.
     */
    private ReplyActionListener listener;

    public ReplyViewHolder(TreeAdapterApi adapter, View itemView) {
        super(adapter, itemView);

        portrait = itemView.findViewById(R.id.portrait);
        userName = itemView.findViewById(R.id.user_name);
        message = itemView.findViewById(R.id.message);
        time = itemView.findViewById(R.id.time);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(TreeNode<CommentListEntity.Item.ListBean.RepliesBean> node) {
        ImageLoader.displayImage(portrait, node.data.getUserImage());
        // A blank recipient name means a plain reply, so only the sender's nickname is shown.
        if (StringUtils.isBlank(node.data.getToNickname())) {
            userName.setText(node.data.getUserNickname());
        } else {
            String next = "回复";
            String text = node.data.getUserNickname() + " " + next + " " + node.data.getToNickname();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // headFlag is the index just past the sender and its space. For sender "Ann" it is 4,
            // so the grey span covers indices 4 to 6, exactly the two-character word in "Ann 回复
            // Bob".
            int headFlag = (node.data.getUserNickname() + " ").length();
            // With an exclusive-exclusive span, text inserted at either edge does not take the
            // grey colour.
            style.setSpan(new ForegroundColorSpan(0xFF999999), headFlag , headFlag + next.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userName.setText(style);
        }
        message.setText(node.data.getContent());
        time.setText(node.data.getTimeago());
    }

    @Override
    protected View getClickableView() {
        return itemView;
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    public interface ReplyActionListener {
        void onItemClick(int position);
    }
}
