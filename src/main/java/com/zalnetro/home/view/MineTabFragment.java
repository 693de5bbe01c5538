package com.zalnetro.home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseFragment;
import com.zalnetro.post.view.activity.MinePostListActivity;
import com.zalnetro.post.view.activity.MyCollectionListActivity;
import com.zalnetro.settings.view.activity.FeedbackActivity;
import com.zalnetro.settings.view.activity.SettingsActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.user.userinfo.UserInfoActivity;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.StatusBarUtils;
import com.zalnetro.views.CircleImageView;

public class MineTabFragment extends BaseFragment implements View.OnClickListener {
    private Unbinder unbinder;
    @BindView(R.id.head_portrait)
    CircleImageView head_portrait;
    @BindView(R.id.login)
    TextView tv_login;
    @BindView(R.id.unlogin)
    View mUnlogin;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_signture)
    TextView userSignture;
    @BindView(R.id.ll_mine_tab_profile)
    View llMineProfileLogined;
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserInfo();
        }
    };

    public static Fragment newInstance() {
        return new MineTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(R.layout.fragment_mine_tab_layout, inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        registerLoginReceiver();
        return view;
    }

    @Override
    protected void initViews() {
        tv_login.setOnClickListener(this);
        mUnlogin.setVisibility(View.VISIBLE);
        llMineProfileLogined.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(getActivity() != null && isAdded()){
            if (hidden) {
                StatusBarUtils.setStatusBar(getActivity(), true);

            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.colorPrimary), true);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        updateUserInfo();

        UserManager.getInstance().refreshUserInfo(new UserManager.LoginCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            updateUserInfo();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int type, String errorMsg) {

            }
        });
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meal.grab.LOGOUT.SUCCESS");
        filter.addAction("com.meal.grab.LOGIN.SUCCESS");
        getActivity().registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    @OnClick({R.id.rl_main_tab_my_collection, R.id.rl_main_tab_help_feedback,
            R.id.ll_mine_settings, R.id.rl_mine_tab_my_publish, R.id.login,
            R.id.ll_mine_tab_profile })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_main_tab_help_feedback:
                if (UserManager.getInstance().isLoggedIn()) {
                    FeedbackActivity.start(getActivity());
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_mine_tab_my_publish:
                if (UserManager.getInstance().isLoggedIn()) {
                    MinePostListActivity.launch(getActivity());
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_main_tab_my_collection:
                if (UserManager.getInstance().isLoggedIn()) {
                    MyCollectionListActivity.start(getActivity());
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_mine_settings:
                startActivity(SettingsActivity.class);
                Analytics.getInstance().trackEvent(getContext(), "setting_pcenterp",
                        "导航页_我的", null, null, null);
                break;
            case R.id.login:
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_mine_tab_profile:
                startActivity(UserInfoActivity.class);
                break;
            default:
                break;
        }
    }

    public void updateUserInfo() {
        if (UserManager.getInstance().isLoggedIn()) {
            mUnlogin.setVisibility(View.GONE);
            llMineProfileLogined.setVisibility(View.VISIBLE);
            user_name.setText(UserManager.getInstance().getNickname());
            String signature = UserManager.getInstance().getSignature();
            userSignture.setText(TextUtils.isEmpty(signature) ? "简介" : signature);
            ImageLoader.displayImage(head_portrait, UserManager.getInstance().getAvatarUrl());
        } else {
            mUnlogin.setVisibility(View.VISIBLE);
            llMineProfileLogined.setVisibility(View.GONE);
            user_name.setText("");
            userSignture.setText("");
            ImageLoader.displayImageCenterInside(head_portrait, "", R.drawable.avatar_default, R.drawable.avatar_default);
        }
    }
}
