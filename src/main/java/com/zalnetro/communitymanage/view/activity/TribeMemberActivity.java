/*
 * Shows one community's members as the owner, a manager list and a paged list of ordinary members,
 * and lets owners and managers act on them. onCreate reads the community id and caller's role from
 * the intent, binds views and builds two presenters and two adapters. onResume loads the summary
 * and page 1, plus the join-request count for owners and managers, and the presenter answers
 * through the show methods. Scrolling asks for more pages, and a per-member dialog sends admin,
 * kick, ban or unban requests. The page field is shared by loading, paging and appending, so each
 * full reload resets it to 1.
 */
package com.zalnetro.communitymanage.view.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.CommunityRole;
import com.zalnetro.community.a.MemberManageAdapter;
import com.zalnetro.communitymanage.model.TribeMemberBean;
import com.zalnetro.communitymanage.presenter.ApplyListContract;
import com.zalnetro.communitymanage.presenter.ApplyListPresenter;
import com.zalnetro.communitymanage.presenter.MemberManageContract;
import com.zalnetro.communitymanage.presenter.MemberManagePresenter;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.AuditStatusWithDesc;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.ActionDialog;
import com.zalnetro.views.NoScrollListView;
import com.zalnetro.views.ZYNestedScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TribeMemberActivity extends BaseActivity implements ApplyListContract.ApplyListView,
        MemberManageContract.MemberManageView {
    @BindView(R.id.rl_manage_member_request)
    RelativeLayout rl_manage_member_request;
    @BindView(R.id.manage_member_request_num)
    TextView member_request_num;
    @BindView(R.id.manage_member_ban_num)
    TextView manage_member_ban_num;
    @BindView(R.id.rl_manage_member_ban)
    RelativeLayout rl_manage_member_ban;
    @BindView(R.id.tv_manage_member_manager_num)
    TextView tv_manage_member_manager_num;
    @BindView(R.id.tv_manage_member_normal_num)
    TextView tv_manage_member_normal_num;

    @BindView(R.id.lv_manage_member_manager)
    NoScrollListView lv_manage_member_manager;
    @BindView(R.id.lv_manage_member_normal)
    NoScrollListView lv_manage_member_normal;
    @BindView(R.id.manage_member)
    View manage_member;
    @BindView(R.id.normal_member)
    View normal_member;
    @BindView(R.id.member_manage_img)
    ImageView member_manage_img;
    @BindView(R.id.member_manage_name)
    TextView member_manage_name;

    private Unbinder unbinder;
    @BindView(R.id.member_manage_nick)
    TextView member_manage_nick;
    @BindView(R.id.scroll_view_tribe_members)
    ZYNestedScrollView scroll_view_tribe_members;
    @BindView(R.id.llRoot)
    View llRoot;
    /**
     * Parsed from the intent. It decides the title, which management rows show and which buttons
     * the member dialog offers.
     */
    private CommunityRole role;
    private int communityId;
    private MemberManagePresenter memberPresenter;
    private ApplyListPresenter unbanPresenter;
    private MemberManageAdapter managerAdapter;
    private MemberManageAdapter normalAdapter;
    private ActionDialog memberDialog;
    private PopupWindow sortPopup;

    /**
     * The two values passed to getCircleMembers as its sort argument. sortType holds the one
     * picked last and starts with join order.
     */
    private final String sortJoin = "join";
    private final String sortActive = "active";
    /**
     * Number of the last members page requested. Reloads set it to 1, loadNextPage raises it
     * before sending, and showNoMembers lowers it again when that page comes back empty.
     */
    private int page = 1;
    private String sortType = sortJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_member);
        unbinder = ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle ends the activity.
        if (bundle != null) {
            communityId = bundle.getInt("communityId");
            role = CommunityRole.fromRole(bundle.getInt("role"));
        } else {
            finish();
        }
        // Must follow ButterKnife.bind, because it registers the paging listener on the bound
        // scroll view.
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitleActionImageResource(R.mipmap.icon_tribe_member_sort);
        // The member presenter takes this activity in its constructor, while the apply-list
        // presenter is attached afterward. The latter is used here only for unbanning.
        memberPresenter = new MemberManagePresenter(this);
        unbanPresenter = new ApplyListPresenter();
        unbanPresenter.attachView(this);
        // Separate adapters keep the two lists independent: the ordinary list may be appended to,
        // while the manager list is always replaced.
        managerAdapter = new MemberManageAdapter(this);
        normalAdapter = new MemberManageAdapter(this);
        // Each callback from the scroll view asks for the next page. loadNextPage skips it while a
        // load is still running.
        scroll_view_tribe_members.setScrollListener(() -> {
            loadNextPage();
        });
    }

    /**
     * page is incremented before the request is sent. showMembers then sees a value above 1 and
     * appends the result. Nothing is asked while a load is still running.
     */
    private void loadNextPage() {
        if (memberPresenter.isLoadingMembers()) return;
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId,
                sortType, ++page)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NORMAL gets the read-only title and no request or ban rows. MASTER and MANAGER get both
        // rows and a fresh join-request count. Any other role value leaves the title and rows as
        // the layout defines them.
        if (role == CommunityRole.NORMAL) {
            setTitle(R.string.member_list);
            rl_manage_member_request.setVisibility(View.GONE);
            rl_manage_member_ban.setVisibility(View.GONE);
        } else if (role == CommunityRole.MASTER || role == CommunityRole.MANAGER) {
            setTitle(R.string.member_manage);
            rl_manage_member_request.setVisibility(View.VISIBLE);
            rl_manage_member_ban.setVisibility(View.VISIBLE);
            memberPresenter.loadApplyCount(applySchedulers(getService().getCircleJoinList(
                    communityId)));
        }
        // Runs on every resume, so returning from the request or ban screens refreshes the lists.
        // The page = 1 assignment restarts paging, so showMembers replaces rather than appends.
        memberPresenter.loadAllUsers(applySchedulers(getService().getCircleUserSummary(communityId)));
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId,
                sortType, page = 1)));
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        showSortPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound field and detaches the row listeners.
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick
    public void onBtnClick(View view) {
        // Only the join-request row has a case here; it opens the application list for this
        // community. Other ids are ignored.
        switch (view.getId()) {
            case R.id.rl_manage_member_request:
                ApplyJoinUserListActivity.start(this, communityId);
                break;

            default:
                break;
        }
    }

    @OnClick
    public void onBanMemberClick(View view) {
        BanUserListActivity.start(this, communityId);
    }

    @Override
    public void showApplyCount(int count) {
        // A count of zero or less leaves the badge untouched, so a badge shown earlier stays
        // visible when the count drops to zero.
        if (count > 0) {
            member_request_num.setText(String.valueOf(count));
            member_request_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMaster(TribeMemberBean tribeMemberBean) {
        if (tribeMemberBean != null) {
            ImageLoader.displayImage(member_manage_img, tribeMemberBean
                    .getImage());
            member_manage_name.setText(tribeMemberBean.getNickname());
            member_manage_nick.setText(tribeMemberBean.getNickname());
        }
    }

    @Override
    public void showManagers(List<TribeMemberBean> managers) {
        // Adapter contents, role and click listener are set again on each call, so a refreshed
        // list fully replaces the old one. The count uses managers.size(), so three managers show
        // 3.
        manage_member.setVisibility(View.VISIBLE);
        managerAdapter.setMembers(managers);
        managerAdapter.setRole(role);
        managerAdapter.setItemChildClickListener((view, t) -> onManagerItemClick(view, t));
        lv_manage_member_manager.setAdapter(managerAdapter);
        tv_manage_member_manager_num.setText(getString(R.string.manager_member_count,
                managers.size()));
    }

    private void onManagerItemClick(View view, TribeMemberBean t) {
        // Entries from the manager list open the dialog with memberType 1, which makes its first
        // button remove admin rights.
        showMemberDialog(t, 1);
    }

    @Override
    public void showNoManagers() {
        manage_member.setVisibility(View.GONE);
    }

    @Override
    public void showNoMembers() {
        // An empty later page only undoes its increment. If page 3 comes back empty, page returns
        // to 2 and the next scroll asks for 3 again. Only an empty first page hides the
        // ordinary-member section.
        if (page > 1) {
            page--;
            return;
        }
        normal_member.setVisibility(View.GONE);
    }

    @Override
    public void showMembers(List<TribeMemberBean> members, int totalCount) {
        normal_member.setVisibility(View.VISIBLE);
        // Page 1 replaces the adapter's contents and any later page is appended. The count shows
        // totalCount rather than the rows loaded, so with 20 of 85 loaded it still reads 85.
        if (page == 1)
            normalAdapter.setMembers(members);
        else
            normalAdapter.addMembers(members);
        normalAdapter.setRole(role);
        normalAdapter.setItemChildClickListener((view, t) -> onNormalItemClick(view, t));
        lv_manage_member_normal.setAdapter(normalAdapter);
        tv_manage_member_normal_num.setText(getString(R.string.normal_member_count,
                totalCount));
    }

    private void onNormalItemClick(View view, TribeMemberBean t) {
        // Entries from the ordinary list use memberType 0, which turns the first dialog button
        // into set-admin.
        showMemberDialog(t, 0);
    }

    @Override
    public void showRemoveAdminSuccess() {
        ToastUtils.showToast(this, "成功取消管理员权限");
        // An admin change moves a member between the manager and ordinary lists, so both the
        // summary and page 1 are reloaded.
        memberPresenter.loadAllUsers(applySchedulers(getService().getCircleUserSummary(communityId)));
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId, sortType,
                page = 1)));
    }

    @Override
    public void showRemoveAdminFailed() {
        ToastUtils.showToast(this, "取消管理员权限失败");
    }

    @Override
    public void showSetAdminSuccess() {
        ToastUtils.showToast(this, "成功设置管理员权限");
        memberPresenter.loadAllUsers(applySchedulers(getService().getCircleUserSummary(communityId)));
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId, sortType,
                page = 1)));
    }

    @Override
    public void showSetAdminFailed() {
        ToastUtils.showToast(this, "设置管理员权限失败");
    }

    @Override
    public void showRemoveSuccess() {
        ToastUtils.showToast(this, "成功踢出该成员");
        // A kick removes the member from whichever list held them, hence the same full reload.
        memberPresenter.loadAllUsers(applySchedulers(getService().getCircleUserSummary(communityId)));
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId, sortType,
                page = 1)));
    }

    @Override
    public void showRemoveFailed() {
        ToastUtils.showToast(this, "踢出该成员失败");
    }

    @Override
    public void showOperationSuccess() {
        ToastUtils.showToast(this, "禁言成功");
        // A ban changes the member's status, which the dialog reads to choose between ban and
        // unban, so the lists are reloaded to pick it up.
        memberPresenter.loadAllUsers(applySchedulers(getService().getCircleUserSummary(communityId)));
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId, sortType,
                page = 1)));
    }

    @Override
    public void showOperationFailed() {
        ToastUtils.showToast(this, "禁言失败");
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void showNoData() {
        ToastUtils.showToast(this, "成员列表为空");
    }
    /**
     * A new dialog replaces memberDialog on each call. A manager sees neither the manage nor the kick
     * button, except on their own entry, where the manage button comes back as a leave-manager
     * action.
     */
    private void showMemberDialog(TribeMemberBean member, int memberType) {
        // 0表示普通用户里面的dialog,1表示管理员列表的dialog
        memberDialog = new ActionDialog(getActivity(),
                R.layout.dialog_manage_member_layout);
        TextView cancel_manager = (TextView) memberDialog.findView(R.id.cancel_manager, true);
        if (memberType == 0) {
            cancel_manager.setText("设置管理员");
        } else {
            cancel_manager.setText(R.string.cancel_manager);
        }
        TextView tvKickOut = (TextView) memberDialog.findView(R.id.kick_out, true);
        TextView tvBan = (TextView) memberDialog.findView(R.id.tv_tribe_member_ban, true);
        // Comparing the status with BLOCK decides this label and, in onDialogItemClick, whether
        // the request is an unban or a ban.
        if (member.getStatus() == AuditStatusWithDesc.BLOCK.getValue()) {
            tvBan.setText("解除禁言");
        } else {
            tvBan.setText("禁言");
        }
        memberDialog.findView(R.id.cancel, true);
        // For a manager, the first button returns only when the entry's userId matches the
        // signed-in user's id, relabelled as leaving the manager role. The ban button stays
        // visible for managers.
        if (role == CommunityRole.MANAGER) {
            cancel_manager.setVisibility(View.GONE);
            tvKickOut.setVisibility(View.GONE);
            if (member.getUserId() == UserManager.getInstance().getUserId()) {
                cancel_manager.setText("退出管理员");
                cancel_manager.setVisibility(View.VISIBLE);
            }
        }
        // member and memberType are captured per dialog, so clicks act on the entry that opened it
        // even after memberDialog is replaced by a later call.
        memberDialog.setOnViewClickListener(v -> onDialogItemClick(member, memberType, v));
        memberDialog.show();
    }

    /**
     * cancel_manager uses memberType to choose the request. For 0 it calls setAdmin, reported
     * through showSetAdminSuccess and showSetAdminFailed. For 1 it calls removeAdmin, reported
     * through showRemoveAdminSuccess and showRemoveAdminFailed.
     */
    private void onDialogItemClick(TribeMemberBean member, int memberType, View v) {
        switch (v.getId()) {
            case R.id.cancel_manager:
                // Admin and kick requests send circleId and the membership id from
                // getCircleUserId, not getUserId, as a map turned into a request body. A manager
                // leaving from their own entry comes from the manager list, so memberType is 1 and
                // removeAdmin is sent.
                Map<String, Object> reqMap = new HashMap<>();
                reqMap.put("circleId", communityId);
                reqMap.put("circleUserId", member.getCircleUserId());
                if (memberType == 0) {
                    memberPresenter.handleSetAdminResult(applyResult(
                            getService().setAdmin(buildRequestBody(reqMap))));
                } else {
                    memberPresenter.handleRemoveAdminResult(applyResult(
                            getService().removeAdmin(buildRequestBody(reqMap))));
                }
                break;
            case R.id.kick_out:
                reqMap = new HashMap<>();
                reqMap.put("circleId", communityId);
                reqMap.put("circleUserId", member.getCircleUserId());
                memberPresenter.handleRemoveResult(applyResult(
                        getService().removeCircleUser(buildRequestBody(reqMap))));
                break;
            case R.id.tv_tribe_member_ban:
                // Unban goes through the apply-list presenter with the member passed along. Ban
                // goes through memberPresenter. Both send circleId and userId as strings.
                if (member.getStatus() == AuditStatusWithDesc.BLOCK.getValue()) {
                    ArrayMap<String, String> reqMap2 = new ArrayMap<>();
                    // The unban request takes the circle id from the member entry, while the ban
                    // request below uses communityId.
                    reqMap2.put("circleId", String.valueOf(member.getCircleId()));
                    reqMap2.put("userId", String.valueOf(member.getUserId()));
                    unbanPresenter.handleActionResult(applySchedulers(getService()
                            .unbanUser(reqMap2)), member);
                } else {
                    ArrayMap<String, String> reqMap2 = new ArrayMap<>();
                    reqMap2.put("circleId", String.valueOf(communityId));
                    reqMap2.put("userId", String.valueOf(member.getUserId()));
                    memberPresenter.handleOperationResult(applySchedulers(getService()
                            .banUser(reqMap2)));
                }
                break;
            default:
                break;
        }
    }

    private void showSortPopup() {
        // A popup already showing is not stacked with a second one. A dismissed popup is rebuilt
        // from scratch.
        if (sortPopup != null && sortPopup.isShowing()) return;
        View popupView = LayoutInflater.from(this).inflate(R.layout
                .popup_window_tribe_member_sort, null);
        sortPopup = new PopupWindow(popupView);
        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the whole screen with a semi-transparent black backdrop behind the sort buttons.
        ColorDrawable dw = new ColorDrawable(0x99000000);
        sortPopup.setBackgroundDrawable(dw);
        // The three buttons route to this activity's onClick, which handles them after first
        // passing the click to BaseActivity.
        popupView.findViewById(R.id.btn_member_sort_default).setOnClickListener(this);
        popupView.findViewById(R.id.btn_member_sort_active).setOnClickListener(this);
        popupView.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        sortPopup.setOutsideTouchable(false);
        sortPopup.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Choosing a sort resets page to 1 before loading, so showMembers replaces the list.
            // Later scroll pages keep using the new sortType.
            case R.id.btn_member_sort_default:
                sortType = sortJoin;
                page = 1;
                memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId,
                        sortType, page)));
                sortPopup.dismiss();
                break;
            case R.id.btn_member_sort_active:
                sortType = sortActive;
                page = 1;
                memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId,
                        sortType, page)));
                sortPopup.dismiss();
                break;
            case R.id.btn_pop_cancel:
                sortPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Apply-list entries are not shown on this screen, so this callback does nothing.
     */
    @Override
    public void showApplyList(List<TribeMemberBean> data) {

    }

    @Override
    public void refreshApplyList() {
        ToastUtils.showToast(this, "解除禁言成功");
        memberPresenter.loadMemberList(applySchedulers(getService().getCircleMembers(communityId,
                sortType, page = 1)));
    }
}
