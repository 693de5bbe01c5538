/*
 * Screen listing requests to join a community. It reads communityId from the launching Intent,
 * asks ApplyJoinModelImpl to load the join list, and gets results back through the TribeMemberView
 * callbacks. Once the list arrives, tapping agree or refuse on a row sends an audit request with
 * status 1 or 0. The success callbacks then change that row's status in place and redraw.
 * ApplyUserAdapter shows action buttons only on pending rows and a result line on all others.
 */
package com.zalnetro.communitymanage.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.communitymanage.model.TribeMemberBean;
import com.zalnetro.communitymanage.presenter.ApplyJoinModelImpl;
import com.zalnetro.communitymanage.presenter.TribeMemberManageContract;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemChildClickListener;
import com.zalnetro.utils.AuditStatusWithDesc;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyJoinUserListActivity extends BaseActivity implements TribeMemberManageContract.TribeMemberView {

    @BindView(R.id.load_more)
    SmartRefreshLayout mLoadMore;
    @BindView(R.id.list)
    RecyclerView mList;

    private TribeMemberManageContract.ApplyJoinModel presenter;
    private ApplyUserAdapter adapter;
    private Unbinder unbinder;
    private int communityId;

    /**
     * Launch helper; bindTitleButtons reads back the communityId extra it sets and falls back to 0
     * when the extra is absent.
     */
    public static void start(Context context, int communityId) {
        Intent intent = new Intent(context, ApplyJoinUserListActivity.class);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_user_list_layout);
        // Views must be bound before bindTitleButtons runs, because it uses mList.
        unbinder = ButterKnife.bind(this);
        bindTitleButtons();
    }


    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        communityId = getIntent().getIntExtra("communityId", 0);
        presenter = new ApplyJoinModelImpl(this);
        // The list request starts before adapter is assigned on the lines below; showMemberList
        // uses adapter, so any result callback has to run after this method has finished.
        presenter.loadApplyJoinList(applySchedulers(getService().getCircleJoinList(communityId)));
        mList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApplyUserAdapter();
        mList.setAdapter(adapter);
        setTitle("申请请求");
    }

    @Override
    public void showMemberList(List<TribeMemberBean> members) {
        // Every delivery replaces the shown rows, and the click listener is attached again each
        // time.
        adapter.updateData(true, members);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The clicked row is looked up by position in the adapter the callback passes in.
                TribeMemberBean item = (TribeMemberBean) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.agree:
                        // Agree sends status 1 for this circleUserId; the refuse branch sends 0
                        // and passes false instead of true.
                        Map<String, Object> params = new HashMap<>();
                        params.put("circleUserId",item.getCircleUserId());
                        params.put("status",1);
                        presenter.reviewJoinRequest(applyResult(getService().auditCircleUser(buildRequestBody(params))),item,true);
                        break;
                    case R.id.refuse:
                        Map<String, Object> params1  = new HashMap<>();
                        params1.put("circleUserId",item.getCircleUserId());
                        params1.put("status",0);
                        presenter.reviewJoinRequest(applyResult(getService().auditCircleUser(buildRequestBody(params1))),item,false);
                        break;
                }
            }
        });
    }

    @Override
    public void showLoadFailed() {

    }

    @Override
    public void addMember(TribeMemberBean memberBean) {
        // Setting status 1 makes convert hide the buttons and show the agreed text once
        // notifyDataSetChanged redraws.
        memberBean.setStatus(1);
        adapter.notifyDataSetChanged();
        ToastUtils.showToast(this,"同意");
    }

    @Override
    public void showApproveFailed() {
        ToastUtils.showToast(this,"操作失败");
    }

    @Override
    public void removeApplicant(TribeMemberBean memberBean) {
        // convert shows the refused text for any status other than 0 and 1, so the row switches to
        // that text after the redraw.
        memberBean.setStatus(AuditStatusWithDesc.AUDIT_NOT_PASS.getValue());
        adapter.notifyDataSetChanged();
        ToastUtils.showToast(this,"拒绝");
    }

    @Override
    public void showRejectFailed() {

    }

    /**
     * Binds one join request per row; every row uses the same layout.
     */
    static class ApplyUserAdapter extends HeaderFooterRecyclerAdapter<TribeMemberBean>{

        @Override
        public void convert(BaseViewHolder holder, TribeMemberBean data, int position) {
            TextView time = holder.getView(R.id.time);
            ImageView portrait = holder.getView(R.id.user_portrait);
            TextView name = holder.getView(R.id.user_name);
            TextView desc = holder.getView(R.id.desc);
            View handleApply = holder.getView(R.id.handle_apply);
            TextView agreedInfo = holder.getView(R.id.agree_info);
            // Registers both buttons so their clicks reach the listener set in showMemberList.
            holder.bindChildClickById(R.id.agree);
            holder.bindChildClickById(R.id.refuse);
            time.setText(data.getBanEndTime());
            ImageLoader.displayImageRounded(portrait,data.getImage());
            name.setText(data.getNickname() + "申请加入部落");
            desc.setText(data.getIntro());
            // Status 0 means pending and shows the action buttons. Status 1 shows the agreed text,
            // and any other status shows the refused text.
            if(data.getStatus()==0){
                handleApply.setVisibility( View.VISIBLE);
                agreedInfo.setVisibility( View.GONE);
            }else{
                handleApply.setVisibility( View.GONE);
                agreedInfo.setVisibility( View.VISIBLE);
                if(data.getStatus()==1){
                    agreedInfo.setText("已同意"+data.getNickname()+"加入部落");
                }else{
                    agreedInfo.setText("已拒绝"+data.getNickname()+"加入部落");
                }
            }

        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.adapter_apply_user_list_item_layout;
        }
    }
}
