/*
 * Displays one top-level comment row in a tree-structured RecyclerView list. Taps on the row, its
 * reply button and its like button go to an optional CommentActionListener, keyed by adapter
 * position. Views are found once in the constructor, and bind refills them from the node's
 * ListBean each time the holder is reused. Each click reads the listener field at that moment, so
 * it can be set or replaced after construction.
 */
package com.zalnetro.post.view.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tree.recycler.view.adapter.TreeAdapterApi;
import com.tree.recycler.view.adapter.TreeNode;
import com.tree.recycler.view.adapter.TreeViewHolder;
import com.zalnetro.R;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.utils.ImageLoader;

public class CommentViewHolder extends TreeViewHolder<CommentListEntity.Item.ListBean> {

    private ImageView portrait;
    private TextView userName;
    private TextView message;
    private TextView time;
    private TextView replyNum;
    private TextView likeNum;
    private View replyButton;
    private View likeButton;
    private ImageView likeIcon;

    /**
     * While null, all three click handlers do nothing.
     */
    private CommentActionListener listener;

    public CommentViewHolder(TreeAdapterApi adapter, View itemView) {
        super(adapter, itemView);

        portrait = itemView.findViewById(R.id.portrait);
        userName = itemView.findViewById(R.id.user_name);
        message = itemView.findViewById(R.id.message);
        time = itemView.findViewById(R.id.time);
        replyNum = itemView.findViewById(R.id.reply_num);
        likeNum = itemView.findViewById(R.id.like_num);
        replyButton = itemView.findViewById(R.id.reply);
        likeButton = itemView.findViewById(R.id.like);
        likeIcon = itemView.findViewById(R.id.like_icon);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition() is read at click time, not when the row was bound.
                    listener.onItemClick(getAdapterPosition());
                }
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // During a layout change getAdapterPosition() can return
                    // RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
                    listener.onReplyClick(getAdapterPosition());
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLikeClick(getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(TreeNode<CommentListEntity.Item.ListBean> node) {
        ImageLoader.displayImage(portrait, node.data.getUserImage());
        userName.setText(node.data.getUserNickname());
        message.setText(node.data.getContent());
        time.setText(node.data.getTimeago());
        // Null or empty replies show the comment label resource instead of a number. Three replies
        // show "3".
        if (node.data.getReplies() == null || node.data.getReplies().size() == 0) {
            replyNum.setText(R.string.comment);
        } else {
            replyNum.setText(String.valueOf(node.data.getReplies().size()));
        }
        likeNum.setText(String.valueOf(node.data.getLikeCount()));
        // Both branches set the colour and the icon, so a recycled holder never keeps the liked
        // look of a previous row.
        if (node.data.isLiked()) {
            likeNum.setTextColor(Color.parseColor("#FFD000"));
            likeIcon.setImageResource(R.drawable.comment_like_select_icon);
        } else {
            likeNum.setTextColor(Color.parseColor("#999999"));
            likeIcon.setImageResource(R.drawable.comment_like_unselect_icon);
        }
    }

    @Override
    protected View getClickableView() {
        return itemView;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public interface CommentActionListener {
        void onItemClick(int position);
        void onReplyClick(int position);
        void onLikeClick(int position);
    }
}
