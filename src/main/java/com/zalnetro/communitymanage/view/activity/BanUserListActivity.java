/*
 * Screen listing members banned from speaking in a community. It loads the list through
 * ApplyListPresenter and shows it in MemberManageAdapter. A row click opens a full-screen popup at
 * the bottom with remove-ban and cancel buttons. The clicked member stays in selectedMember until
 * remove-ban sends its circleId and userId to unbanUser. The refreshApplyList callback shows a
 * toast and reloads the whole list.
 */
package com.zalnetro.communitymanage.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.a.MemberManageAdapter;
import com.zalnetro.communitymanage.model.TribeMemberBean;
import com.zalnetro.communitymanage.presenter.ApplyListContract;
import com.zalnetro.communitymanage.presenter.ApplyListPresenter;

import java.util.ArrayList;
import java.util.List;

public class BanUserListActivity extends BaseActivity implements ApplyListContract.ApplyListView {

    @BindView(R.id.list)
    ListView mList;
    @BindView(R.id.llRoot)
    LinearLayout llRoot;
    private ApplyListPresenter presenter;
    private MemberManageAdapter adapter;
    private int communityId;
    private Unbinder unbinder;
    private PopupWindow popupWindow;
    /**
     * Set by onMemberClick and read when remove-ban is pressed; it keeps holding the last clicked
     * member.
     */
    private TribeMemberBean selectedMember;


    public static void start(Context context, int communityId) {
        Intent intent = new Intent(context, BanUserListActivity.class);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_member_ban);
        unbinder = ButterKnife.bind(this);
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("禁言列表");
        communityId = getIntent().getIntExtra("communityId", 0);
        presenter = new ApplyListPresenter();
        presenter.attachView(this);
        presenter.loadApplyList(applySchedulers(getService().getBannedUsers(communityId)));
        adapter = new MemberManageAdapter(this);
        mList.setAdapter(adapter);
    }

    @Override
    public void showApplyList(List<TribeMemberBean> members) {
        // A null result is replaced with an empty list, so the adapter always gets a list.
        if (null == members) {
            members = new ArrayList<>();
        }
        adapter.setMembers(members);
        // The row listener is attached again on every delivery and forwards the clicked view and
        // member.
        adapter.setItemChildClickListener((view, item) -> BanUserListActivity.this.onMemberClick(view, item));
    }

    private void onMemberClick(View view, TribeMemberBean member) {
        selectedMember = member;
        showBanActionPopup();
    }

    @Override
    public void refreshApplyList() {
        ToastUtils.showShort("解除成功");
        // Fetches the list from the server again instead of removing the one row locally.
        presenter.loadApplyList(applySchedulers(getService().getBannedUsers(communityId)));
    }

    private void showBanActionPopup() {
        // Returns early while a popup is showing, so repeated row clicks cannot stack windows;
        // after a dismissal, a new PopupWindow is built on each call.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_tribe_member_ban_action, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(0x99000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        View btnPromoteAdmin = view.findViewById(R.id.btn_remove_ban);
        View btnCancel = view.findViewById(R.id.btn_pop_cancel);
        // Both buttons send their clicks to this activity's onClick, which tells them apart by
        // view id.
        btnPromoteAdmin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        popupWindow.setOutsideTouchable(false);
        // Anchored to llRoot with bottom gravity; the popup covers the full screen because of the
        // MATCH_PARENT sizes set above.
        popupWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_pop_cancel:
                popupWindow.dismiss();
                break;
            case R.id.btn_remove_ban:
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("circleId", String.valueOf(selectedMember.getCircleId()));
                params.put("userId", String.valueOf(selectedMember.getUserId()));
                // The ids go as strings in an ArrayMap. The popup closes right after the request
                // is handed to the presenter, without waiting for the result.
                presenter.handleActionResult(applySchedulers(getService().unbanUser(params)), selectedMember);
                popupWindow.dismiss();
                break;
        }
    }
}
