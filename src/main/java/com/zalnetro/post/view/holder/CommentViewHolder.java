package com.zalnetro.post.view.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tree.recycler.view.adapter.d;
import com.tree.recycler.view.adapter.g;
import com.zalnetro.R;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.utils.ImageLoader;

/**
 * Binds one top-level comment row: avatar, name, text, time, reply count and like state.
 */
public class CommentViewHolder extends com.i.a.a.a.b_2<CommentListEntity.Item.ListBean> {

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
     * Optional. Clicks do nothing until a listener is set.
     */
    private CommentActionListener listener;

    public CommentViewHolder(g adapter, View itemView) {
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
                    // d() is read when the click happens, not when the row was bound.
                    listener.onItemClick(d());
                }
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReplyClick(d());
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLikeClick(d());
                }
            }
        });
    }

    @Override
    public void a(d<CommentListEntity.Item.ListBean> node) {
        ImageLoader.displayImage(portrait, node.a.getUserImage());
        userName.setText(node.a.getUserNickname());
        message.setText(node.a.getContent());
        time.setText(node.a.getTimeago());
        // With no replies, whether null or empty, the label shows the comment string instead of
        // "0".
        if (node.a.getReplies() == null || node.a.getReplies().size() == 0) {
            replyNum.setText(R.string.comment);
        } else {
            replyNum.setText(String.valueOf(node.a.getReplies().size()));
        }
        likeNum.setText(String.valueOf(node.a.getLikeCount()));
        // Both branches set the colour and the icon, so a recycled row never keeps the previous
        // comment's like state. Liked comments show a yellow count.
        if (node.a.isLiked()) {
            likeNum.setTextColor(Color.parseColor("#FFD000"));
            likeIcon.setImageResource(R.drawable.comment_like_select_icon);
        } else {
            likeNum.setTextColor(Color.parseColor("#999999"));
            likeIcon.setImageResource(R.drawable.comment_like_unselect_icon);
        }
    }

    @Override
    protected View A() {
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
