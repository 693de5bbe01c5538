/*
 * Shows a tribe's profile page and offers actions that depend on the viewer's role in it. Only the
 * circle id arrives in the extras. Each onResume asks the server for the tribe, and the presenter
 * calls showTribeInfo, which stores the entity and lets bindInfo fill the header and show or hide
 * sections by role. onBtnClick dispatches taps to nickname editing, leaving the tribe, the member
 * list, the settings screen, the edit screen or sharing; nickname and quit results come back
 * through the show callbacks. tribe stays null until the first response, so handlers that read it
 * depend on that load.
 */
package com.zalnetro.communitymanage.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnetro.MainActivity;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.CommunityRole;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.community.view.activity.TribeEditActivity;
import com.zalnetro.communitymanage.presenter.TribeInfoContract;
import com.zalnetro.communitymanage.presenter.TribeInfoPresenter;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.share.ShareManager;
import com.zalnetro.share.bean.ShareInfo;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.OpenState;
import com.zalnetro.utils.StatusBarUtils;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.ActionDialog;
import com.zalnetro.views.ConfirmWithoutContentDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 社团/部落信息页面
 * 
 */
public class TribeManageInfoActivity extends BaseActivity implements TribeInfoContract.TribeInfoView {
	private Unbinder unbinder;
	private TribeInfoPresenter presenter;

	@BindView(R.id.manager_circle_portrait)
	ImageView mPortrait;
	@BindView(R.id.manager_circle_name)
	TextView mCommunityName;
	@BindView(R.id.manager_circle_created_time)
	TextView mCreatedTime;
	@BindView(R.id.manager_circle_user_nick)
	TextView mNick;
	@BindView(R.id.manager_circle_member_count)
	TextView mMemberCount;
	@BindView(R.id.manager_circle_descript)
	TextView mCommunityDes;// 部落/社团简介
	@BindView(R.id.tv_tribe_declaration)
	TextView tvDeclaration;// 部落/社团宣言
	@BindView(R.id.edit_community)
	View mEditCommunityInfo;
	@BindView(R.id.manager_circle_delete)
	TextView mDelete;
	@BindView(R.id.scan_member)
	View mScanMember;
	@BindView(R.id.manager_circle_member)
	RelativeLayout mMemberManage;
	@BindView(R.id.manager_circle_manage)
	RelativeLayout mCommunityManage;// 部落/社团管理
	@BindView(R.id.invite)
	View mInvite;
	@BindView(R.id.tv_desc_expand)
	TextView tvDescExpand;//部落/社团简介展开
	@BindView(R.id.tv_tribe_check_members)
	TextView tvTribeCheckMembers;

	/**
	 * Read from the "circleId" extra and reused for every request; stays 0 when no extras are
	 * passed.
	 */
	private int circleId;

	private TribeEntity tribe;
	/**
	 * Starts as NOT_MEMBER and changes only when a loaded tribe carries circle-user data, so a
	 * later load without that data keeps the previous role.
	 */
	private CommunityRole role = CommunityRole.NOT_MEMBER;

	/**
	 * Once the user expands the description it stays expanded, even when a reload rebinds the
	 * text.
	 */
	private boolean descExpanded = false;//部落/社团说明是否打开
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_manage_info);
		unbinder = ButterKnife.bind(this);

		Bundle params = getIntent().getExtras();
		if (params != null) {
			circleId = params.getInt("circleId");
		}

		bindTitleButtons();
	}

	@Override
	protected void bindTitleButtons() {
		super.bindTitleButtons();

		// Hides the title text and action and makes the title bar transparent with a white back
		// icon, so the header shows over the page content.
		setTitleActionVisibility(View.INVISIBLE);
		setTitleVisibility(View.INVISIBLE);
		getTitleView().setBackgroundResource(android.R.color.transparent);
		StatusBarUtils.setStatusBar(this,true);
		getTitleBackImageView().setImageResource(R.mipmap.back_white);
		getTitleView().setDividerDrawable(null);//去掉tittle下面的划线
		// Created here, before onResume, which needs it for the first load.
		presenter = new TribeInfoPresenter(this);
	}

	public void bindInfo() {
		// The nickname and role come only from circle-user data; without that data the nickname
		// view and role keep their earlier values.
		if (tribe.getCircleUser() != null) {
			role = CommunityRole.fromRole(tribe.getCircleUser().getRole());
			mNick.setText(tribe.getCircleUser().getNickname());
		}
		
		mCommunityName.setText(tribe.getCircle().getName());
		mCreatedTime.setText(tribe.getCircle().getCreateTime());
		mMemberCount.setText(tribe.getCircle().getMemberCount()+"人");
		//简介
		if (TextCheckUtils.isNotEmpty(tribe.getCircle().getDesc())){
			mCommunityDes.setText(tribe.getCircle().getDesc());
			// Line count is only known after layout, so the check is posted to run once the new
			// text has been measured.
			mCommunityDes.post(() -> expandDescIfNeeded()); // 布局完成后再判断行数
		}
		//宣言
		if (TextCheckUtils.isNotEmpty(tribe.getCircle().getDeclaration())){
			tvDeclaration.setText(tribe.getCircle().getDeclaration());
		}

		ImageLoader.displayImage(mPortrait, tribe.getCircle().getImage());

		// MASTER and MANAGER both get the edit, settings and member-management views, but only
		// MANAGER sees the quit view. A NORMAL member gets no management views, does see the quit
		// view, and sees the member list only when openList is OPEN. Any other role, such as
		// NOT_MEMBER, leaves all these views as the layout set them.
		if (role == CommunityRole.MASTER) {
			mEditCommunityInfo.setVisibility(View.VISIBLE);
			mCommunityManage.setVisibility(View.VISIBLE);
			mMemberManage.setVisibility(View.VISIBLE);
			mScanMember.setVisibility(View.GONE);
			mDelete.setVisibility(View.GONE);
		} else if (role == CommunityRole.MANAGER) {
			mEditCommunityInfo.setVisibility(View.VISIBLE);
			mCommunityManage.setVisibility(View.VISIBLE);
			mMemberManage.setVisibility(View.VISIBLE);
			mScanMember.setVisibility(View.GONE);
			mDelete.setVisibility(View.VISIBLE);
		} else if (role == CommunityRole.NORMAL) {
			mEditCommunityInfo.setVisibility(View.GONE);
			mCommunityManage.setVisibility(View.GONE);
			mMemberManage.setVisibility(View.GONE);

			if (OpenState.fromValue(tribe.getCircle().getOpenList()) == OpenState.OPEN) {
				// For example, 12 members gives 查看成员（12） on the button.
				tvTribeCheckMembers.setText(String.format("查看成员（%d）", tribe.getCircle().getMemberCount()));

				mScanMember.setVisibility(View.VISIBLE);
			} else {
				mScanMember.setVisibility(View.GONE);
			}
			mDelete.setVisibility(View.VISIBLE);
		}
	}

	private void expandDescIfNeeded()
	{
		// Example: a description laid out in 5 lines is cut to 2 and the expand link is shown.
		// After the user expands it, descExpanded keeps later reloads from cutting it again.
		if (mCommunityDes.getLineCount() > 2 && !descExpanded)
		{
			mCommunityDes.setMaxLines(2);

			tvDescExpand.setVisibility(View.VISIBLE);
			tvDescExpand.setOnClickListener((view) -> expandDescription(view));
		}
	}

	private void expandDescription(final View v)
	{
		descExpanded = true;
		// Removes the line limit, sets the full text again and hides the link, which is only
		// needed once.
		mCommunityDes.setMaxLines(Integer.MAX_VALUE);
		mCommunityDes.setText(tribe.getCircle().getDesc());
		tvDescExpand.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the page after the user returns from the edit,
		// settings or member screens.
		presenter.loadTribeInfo(applyResult(getService().getCircleInfo(circleId)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	public void showTribeInfo(TribeEntity circle) {
		// A null result is ignored, leaving the page as it was.
		if (circle != null) {
			Log.v("logger-http", "response： " + circle.toString());
			this.tribe = circle;
			bindInfo();
		}
	}

	@Override
	public void showNicknameSuccess() {
		ToastUtils.showToast(this, "昵称修改成功");
		// Reloads so that the new nickname and the other fields come from the server.
		presenter.loadTribeInfo(applyResult(getService().getCircleInfo(circleId)));
	}

	@Override
	public void showNicknameFailed() {
		ToastUtils.showToast(this, "昵称修改失败");
	}

	@Override
	public void showQuitSuccess() {
		ToastUtils.showToast(this, "成功退出部落");
		// After leaving, the user is sent to the main screen rather than back to this tribe.
		startActivity(MainActivity.class);
	}

	@Override
	public void showQuitFailed() {
		ToastUtils.showToast(this, "退出部落失败");
	}

	@Override
	public void showShareInfo(ShareInfoEntity shareInfo) {
		ShareInfo i = new ShareInfo();
		// Copies the title, description, image and link from the response into the ShareManager
		// singleton, which holds them for sharing.
		i.title = shareInfo.getData().getShare().getTitle();
		i.content = shareInfo.getData().getShare().getDescription();
		i.imageUrl = shareInfo.getData().getShare().getImgUrl();
		i.shareUrl = shareInfo.getData().getShare().getUrl();
		ShareManager.getInstance().setShareInfo(i);
	}

	@Override
	public void showError(String m) {
		ToastUtils.showToast(this, m);
	}

	@OnClick
	public void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.manager_circle_nick : {
				showEditNickDialog();
				break;
			}
			case R.id.manager_circle_delete : {
				// Quitting is offered only to NORMAL and MANAGER, matching the quit view bindInfo
				// shows them; clicks from other roles are ignored.
				if(role == CommunityRole.NORMAL || role == CommunityRole.MANAGER){
					confirmExit();
				}
				break;
			}
			case R.id.manager_circle_member : {
				openMemberList();
				break;
			}
			case R.id.scan_member : {
				openMemberList();
				break;
			}
			case R.id.manager_circle_manage : {
				// Passes the whole tribe, which TribeManageActivity reads under "circle".
				Bundle b = new Bundle();
				b.putSerializable("circle", tribe);
				startActivityWithBundle(TribeManageActivity.class, b);
				break;
			}
			case R.id.edit_community : {// 修改部落信息
				TribeEditActivity.start(this, tribe);
				break;
			}
			case R.id.invite : {
				// Guests are sent to login. Logged-in users see the share popup while the share
				// data for this circle is requested.
				if (UserManager.getInstance().isLoggedIn()) {
					ShareManager.getInstance().showSharePopup(this, this.getWindow().getDecorView());
					
					Map<String, Object> params = new HashMap<>();
					params.put("circleId", circleId);
					presenter.loadShareInfo(applySchedulers(getService().getCircleShareInfo(buildRequestBody(params))));
				}else{
					startActivity(LoginActivity.class);
				}
				break;
			}
			default : break;
		}
	}

	private void openMemberList() {
		Bundle b = new Bundle();
		// The member screen receives the id under "communityId" and the role as its int value.
		b.putInt("communityId", circleId);
		b.putInt("role", role.getRole());
		startActivityWithBundle(TribeMemberActivity.class, b);
	}

	private void confirmExit() {
		final ConfirmWithoutContentDialog dialog = new ConfirmWithoutContentDialog(this, this.getString(R.string.do_you_exit_community), this.getString(R.string.confirm), this.getString(R.string.cancel));
		dialog.setListener(new ConfirmWithoutContentDialog.ConfirmWithoutContentDialogListener() {

			@Override
			public void onConfirm() {
				Map<String, Object> params = new HashMap<>();
				params.put("circleId", circleId);
				// The request is sent and the dialog closes at once; success or failure arrives
				// later through showQuitSuccess or showQuitFailed.
				presenter.handleQuitResult(applyResult(getService().exitCircle(buildRequestBody(params))));
				dialog.cancel();
			}

			@Override
			public void onCancel() {
				dialog.cancel();
			}

		});
		dialog.show();
	}

	private void showEditNickDialog() {
		// The dialog opens with the current nickname from the page. Confirm sends the edited text
		// for this circle, and this listener ignores every other view.
		final ActionDialog dialog = new ActionDialog(this, R.layout.dialog_edit_nick, Gravity.CENTER);
		dialog.findView(R.id.cancel, true);
		dialog.findView(R.id.confirm, true);
		((EditText) dialog.findView(R.id.nick, false)).setText(mNick.getText());
		dialog.setOnViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.confirm :
					final String nick = ((EditText) dialog.findView(R.id.nick, false)).getText().toString();
					Map<String, Object> params = new HashMap<>();
					params.put("circleId", circleId);
					params.put("nickname", nick);
					// The dialog is not closed here; the result goes to showNicknameSuccess or
					// showNicknameFailed.
					presenter.handleNicknameResult(applyResult(getService().setMemberNickname(buildRequestBody(params))));
					break;

				default :
					break;
				}

			}
		});
		dialog.show();
	}
}
