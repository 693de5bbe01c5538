/*
 * Lets tribe admins change three tribe settings: whether joining needs a request, whether all
 * members can see the member list, and who may post. The tribe arrives through the "circle" extra,
 * and its three values are copied into initial and working fields. bindTitleButtons then draws the
 * initial state. Each tap changes a working field, redraws that control and sends all three
 * working values with the circle id to the server through the presenter. There is no separate save
 * step.
 */
package com.zalnetro.communitymanage.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.communitymanage.presenter.ExitTribeContract;
import com.zalnetro.communitymanage.presenter.ExitTribePresenter;
import com.zalnetro.utils.OpenState;

import java.util.HashMap;
import java.util.Map;

/**
 * 部落管理员设置页面
 * 
 */
public class TribeManageActivity extends BaseActivity implements ExitTribeContract.ExitTribeView {
	private Unbinder unbinder;

	@BindView(R.id.manage_power_request_type)
	ImageView manage_power_request_type;// 1.所有人需要加入申请开关
	@BindView(R.id.manage_power_member_type)
	ImageView manage_power_member_type;// 2.所有人可以看到所有成员开关
	@BindView(R.id.manage_power_post_all)
	ImageView manage_power_post_all;// 3_1.所有人可以发表动态
	@BindView(R.id.manage_power_post_manager)
	ImageView manage_power_post_manager;
	@BindView(R.id.manage_power_post_master)
	ImageView manage_power_post_master;
	// 初始状态
	private int initialEntryType;// 1.所有人需要加入申请开关
	private int initialOpenList;// 2.所有人可以看到所有成员开关
	private int initialPostType;// 3.所有人可以发表动态
	// 操作状态
	private int entryType;// 1.所有人需要加入申请开关
	private int openList;// 2.所有人可以看到所有成员开关
	private int postType;// 3.所有人可以发表动态
	// 当前部落信息
	private TribeEntity tribe;
	// 保存部落设置请求
	private ExitTribePresenter presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_manage);
		unbinder = ButterKnife.bind(this);

		// Expects the TribeEntity that TribeManageInfoActivity puts under "circle". Without extras
		// the activity finishes, yet bindTitleButtons still runs; refreshPowers then draws nothing
		// because tribe is null.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			tribe = (TribeEntity) params.get("circle");
			initialOpenList = tribe.getCircle().getOpenList();
			initialEntryType = tribe.getCircle().getEntryType();
			initialPostType = tribe.getCircle().getPostType();
			// 操作状态
			openList = tribe.getCircle().getOpenList();
			entryType = tribe.getCircle().getEntryType();
			postType = tribe.getCircle().getPostType();
		} else {
			finish();
		}
		bindTitleButtons();
	}

	@Override
	protected void bindTitleButtons() {
		super.bindTitleButtons();
		setTitle("部落管理");
		// The presenter is created here, before any click can reach savePowers.
		presenter = new ExitTribePresenter(this);	
		manage_power_post_manager.setOnClickListener(this);	
		manage_power_post_master.setOnClickListener(this);
		manage_power_post_all.setOnClickListener(this);
		manage_power_member_type.setOnClickListener(this);
		manage_power_request_type.setOnClickListener(this);
		// Draws the launch state without saving, so opening the screen sends no request.
		refreshPowers();
	}

	@Override
	public void onClick(View view) {
		// The base class sees the click first; the switch then handles only the five setting
		// icons.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.manage_power_request_type:// 1.所有人需要加入申请开关
		{
			// The two switches toggle between 0 and 1. For example, entryType 1 becomes 0, the
			// request icon is drawn on, and the save sends entryType 0 with the current postType
			// and openList.
			if (entryType == 0) {
				entryType = 1;
			} else {
				entryType = 0;
			}
			updateRequestType(entryType, true);
		}
			break;

		case R.id.manage_power_member_type:// 2.所有人可以看到所有成员开关
		{
			if (openList == 0) {
				openList = 1;
			} else {
				openList = 0;
			}
			updateMemberType(openList, true);
		}
			break;

		case R.id.manage_power_post_all:// 3.1所有人可以发表动态
		{
			// The three post icons act as a radio group: 0 for all, 1 for manager, 2 for master.
			postType = 0;
			updatePostType(postType, true);
		}
			break;

		case R.id.manage_power_post_manager:
		{
			postType =1;
			updatePostType(postType, true);
		}
			break;

		case R.id.manage_power_post_master:
		{
			postType =2;
			updatePostType(postType, true);
		}
			break;
		}
	}

	public void refreshPowers() {
		if (tribe != null) {
			updateRequestType(initialEntryType, false);
			updateMemberType(initialOpenList, false);
			updatePostType(initialPostType, false);
		}
	}

	/**
	 * OpenState.OPEN (1) draws the switch on and any other value draws it off, as
	 * TribeManageInfoActivity reads openList.
	 */
	public void updateMemberType(int powerType, boolean saveChange) {
		if (OpenState.fromValue(powerType) == OpenState.OPEN) {
			manage_power_member_type.setBackgroundResource(R.drawable.on);
		} else {
			manage_power_member_type.setBackgroundResource(R.drawable.off);
		}
		if (saveChange)
			savePowers(entryType, postType, openList);
	}

	public void updatePostType(int powerType, boolean saveChange) {
		// Exactly one icon is drawn selected; any value other than 0 or 1 selects the master icon.
		if (powerType == 0) {
			manage_power_post_all.setBackgroundResource(R.drawable.radio_select_icon);
			manage_power_post_manager.setBackgroundResource(R.drawable.radio_unselect_icon);
			manage_power_post_master.setBackgroundResource(R.drawable.radio_unselect_icon);
		} else if (powerType == 1) {
			manage_power_post_all.setBackgroundResource(R.drawable.radio_unselect_icon);
			manage_power_post_manager.setBackgroundResource(R.drawable.radio_select_icon);
			manage_power_post_master.setBackgroundResource(R.drawable.radio_unselect_icon);
		} else {
			manage_power_post_all.setBackgroundResource(R.drawable.radio_unselect_icon);
			manage_power_post_manager.setBackgroundResource(R.drawable.radio_unselect_icon);
			manage_power_post_master.setBackgroundResource(R.drawable.radio_select_icon);
		}
		// Sends the working fields rather than powerType, so the request always carries all three
		// current settings.
		if (saveChange)
			savePowers(entryType, postType, openList);
	}

	public void updateRequestType(int powerType, boolean saveChange) {
		// Unlike the member switch, this one draws on for 0 and off for any other value.
		if (powerType == 0) {
			manage_power_request_type.setBackgroundResource(R.drawable.on);
		} else {
			manage_power_request_type.setBackgroundResource(R.drawable.off);
		}
		if (saveChange)
			savePowers(entryType, postType, openList);
	}

	// 保存部落设置
	public void savePowers(int entry_type, int post_type, int open_list) {
		// The keys circleId, entryType, postType and openList form the update request body; the
		// response goes to the presenter's handleExitResult.
		Map<String, Object> map = new HashMap<>();
		map.put("circleId", tribe.getCircle().getCircleId());
		map.put("entryType", entry_type);
		map.put("postType", post_type);
		map.put("openList", open_list);
		presenter.handleExitResult(applyResult(getService().updateCircle(
				buildRequestBody(map))));
	}

	@Override
	public void showExitSuccess() {
	}

	@Override
	public void showExitFailed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null when the activity is destroyed before binding ran.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

}
