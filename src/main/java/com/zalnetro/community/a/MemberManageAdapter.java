/*
 * Feeds a list widget one row per member, showing avatar and nickname, and reports taps on a row's
 * permission icon to a registered listener along with that row's member. The adapter owns its
 * member list: setMembers replaces the contents, addMembers appends, and both trigger a redraw.
 * getView binds each row by position and wires the icon to dispatchChildClick.
 */
package com.zalnetro.community.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.community.CommunityRole;
import com.zalnetro.communitymanage.model.TribeMemberBean;
import com.zalnetro.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberManageAdapter extends BaseAdapter {

    private Context context;


    /**
     * Created once in the constructor and never reassigned; the setters copy elements into it, so
     * later changes to a caller's list are not seen here.
     */
    private List<TribeMemberBean> members;
    private CommunityRole role;


    public MemberManageAdapter(Context context) {
        super();
        this.context = context;
        if (members == null)
            this.members = new ArrayList<>();
    }


    /**
     * Clears before copying, so a null argument empties the list and then throws from
     * ArrayList.addAll.
     */
    public void setMembers(List<TribeMemberBean> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public void addMembers(List<TribeMemberBean> members) {
        this.members.addAll(members);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return members.size();
    }

    /**
     * getItem and getItemId both hand back the position itself, not the member at it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up views only when there is no row to recycle; the holder rides on
        // the view's tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_member_manage, parent, false);
            holder = new ViewHolder(convertView);
            holder.image = convertView.findViewById(R.id.member_manage_img);
            holder.name = convertView.findViewById(R.id.member_manage_name);
            holder.nick = convertView.findViewById(R.id.member_manage_nick);
            holder.powerManage = convertView.findViewById(R.id.member_manage_power_manage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.powerManage.setVisibility(View.VISIBLE);

        // Set again on every bind so a recycled row reports its current position rather than the
        // one it was first bound to.
        holder.powerManage.
                setOnClickListener(v -> {
                    dispatchChildClick(holder, position, v);
                });

        ImageLoader.displayImageCenterCrop(holder.image,members.get(position).getImage());
        holder.name.setText(members.get(position).getNickname());
        holder.nick.setText(members.get(position).getNickname());
        return convertView;
    }


    private class ViewHolder {
        View itemView;//整个item的布局
        ImageView image;//头像
        TextView name;//姓名
        TextView nick;//昵称
        ImageView powerManage;//权限管理

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Passes holder.powerManage, the only view wired to this, and reads the member by index at
     * click time; with no listener set the tap is ignored.
     */
    private void dispatchChildClick(MemberManageAdapter.ViewHolder holder, int position, View view) {
        if (listener != null) {
            listener.onItemChildClick(holder.powerManage, members.get(position));
        }
    }

    public interface OnItemChildClickListener {
        /**
         * 点击item或者item上控件时触发
         *
         * @param view    点击的item上的控件
         * @param bean   实体
         */
        void onItemChildClick(View view, TribeMemberBean bean);
    }

    private OnItemChildClickListener listener;

    public void setRole(CommunityRole role) {
        this.role = role;

    }

    public void setItemChildClickListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

}
