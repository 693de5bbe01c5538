/*
 * Hosts the app's four main pages in a view pager under a bottom tab bar, and keeps the tab icons,
 * the pager page and the analytics events in step. A tab change can come from a tab tap, from a
 * local broadcast with one of four action names, or from the launch Intent's "page" extra, and all
 * three go through selectTab. selectTab sends signed-out users to the login screen for the
 * community and message tabs. While the screen is visible, a self-reposting task checks
 * connectivity every 3.5 seconds to show or hide an error banner. Start-up also initialises push,
 * runs the update check or asks for storage permission, and may show a privacy dialog.
 */
package com.zalnetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.base.BaseApplication;
import com.zalnetro.home.view.IndexTabFragment;
import com.zalnetro.home.view.MessageTabFragment;
import com.zalnetro.home.view.MineTabFragment;
import com.zalnetro.home.view.TribeTabFragment;
import com.zalnetro.service.GeTuiPushService;
import com.zalnetro.service.GeTuiReceiveMsgService;
import com.zalnetro.update.AppUpdateManager;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.AndroidUtils;
import com.zalnetro.utils.DeviceInfoManager;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.HomeNoSmoothScrollViewPager;
import com.zalnetro.views.MessageDialog;
import com.zalnetro.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.view_content)
    HomeNoSmoothScrollViewPager mPager;

    @BindView(R.id.home_img)
    ImageView mHomeTabImage;
    @BindView(R.id.home_text)
    TextView mHomeTabName;
    @BindView(R.id.community_img)
    ImageView mCommunityTabImage;
    @BindView(R.id.community_text)
    TextView mCommunityTabName;
    @BindView(R.id.message_img)
    ImageView mMessageTabImage;
    @BindView(R.id.message_text)
    TextView mMessageTabName;
    @BindView(R.id.mine_img)
    ImageView mMineTabImage;
    @BindView(R.id.mine_text)
    TextView mMineTabName;
    @BindView(R.id.message_count)
    TextView mMessageCount;
    @BindView(R.id.network_error)
    View mNetworkError;

    /**
     * Written only from the launch Intent's "page" extra in onCreate; selectTab does not update
     * it.
     */
    private int currentTab = 0; //当前 Tab 页面索引

    /**
     * Holds the four tab fragments in Tab index order; TabPagerAdapter reads its pages from this
     * list.
     */
    private List<Fragment> fragments;

    /**
     * Epoch milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long lastBackPressTime;

    /**
     * The indices match both the fragment order in setupTabs and the pager positions passed to
     * setCurrentItem.
     */
    enum Tab {
        HOME(0),
        COMMUNITY(1),
        MESSAGE(2),
        MINE(3);

        private int mTabIndex;

        Tab(int index) {
            mTabIndex = index;
        }

        public int getIndex() {
            return mTabIndex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //启动个推并注册消息接收服务
        PushManager.getInstance().initialize(getApplicationContext(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiReceiveMsgService.class);
        // ButterKnife.bind must follow setContentView, and setupTabs must follow bind, because
        // both depend on the bound views.
        setContentView(R.layout.activity_main_layout);
        ButterKnife.bind(this);
        setupTabs();
        registerTabReceiver();

        // Without storage permission the update check waits for onRequestPermissionsResult, which
        // runs it on a grant reported under request code 60002.
        if(hasStoragePermission()) {
            //检测版本更新信息
            AppUpdateManager.checkUpdateVersion(this);
        }else{
            requestStoragePermission();
        }

        //根据 Intent 中的 page 选中对应的 Tab 页面
        currentTab = getIntent().getIntExtra("page", 0);
        // A missing "page" extra opens the home tab. selectTab applies the login check and the
        // tab icons as a tap would.
        selectTab(currentTab);

        showPrivacyDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The activity is reused here, so onCreate does not run again. Only the receiver
        // registration is redone, and the new Intent's "page" extra is not read.
        registerTabReceiver();
    }

    private void setupTabs() {
        // Clearing before adding keeps exactly four fragments in the list if setup runs more than
        // once.
        if(fragments == null) {
            fragments = new ArrayList<>();
        }
        if(fragments.size() != 0) {
            fragments.clear();
        }
        fragments.add(IndexTabFragment.newInstance());
        fragments.add(TribeTabFragment.newInstance());
        fragments.add(MessageTabFragment.newInstance());
        fragments.add(MineTabFragment.newInstance());
        // With four pages, a limit of 4 covers every other page from any position, so the pager
        // keeps all four fragments alive instead of destroying off-screen ones.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(this);


        mPager.setScanScroll(false);
        // The unread badge starts hidden until updateMessageCount receives a positive number.
        mMessageCount.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            // Only this request code is handled. A granted first result runs the same update check
            // that onCreate runs when permission is already held.
            case 60002:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //检测版本更新信息
                    AppUpdateManager.checkUpdateVersion(this);
                }
                break;
        }
    }

    /**
     * Serves the prebuilt fragments rather than creating new ones. FragmentPagerAdapter calls
     * getItem only for positions it has no fragment for yet.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports 0 pages while the list has not been created.
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * 页面滚动时回调此方法
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Tab icons change only through selectTab, so this callback leaves them as they are.
     */
    @Override
    public void onPageSelected(int position) {
        //do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    /**
     * 显示网络错误
     */
    private void showNetworkError() {
        // The early return skips a redundant visibility change on each 3.5-second network poll.
        if (mNetworkError.getVisibility() == View.VISIBLE) return;
        mNetworkError.setVisibility(View.VISIBLE);
    }

    /**
     *  隐藏网络错误
     */
    private void hideNetworkError() {
        if (mNetworkError.getVisibility() == View.GONE) return;
        mNetworkError.setVisibility(View.GONE);
    }

    /**
     * 更新消息数
     */
    public void updateMessageCount(int num) {
        // Zero or negative hides the badge. Larger counts are capped as text: 150 shows "99+" and
        // 42 shows "42".
        if (num <= 0) {
            mMessageCount.setVisibility(View.GONE);
        }else{
            mMessageCount.setVisibility(View.VISIBLE);
            if(num > 99) {
                mMessageCount.setText("99+");
            }else{
                mMessageCount.setText(String.valueOf(num));
            }
        }

    }

    @OnClick({R.id.home_tab, R.id.community_tab, R.id.message_tab, R.id.mine_tab})
    public void onTabClick(View view) {
        // Each tab container id maps to its Tab index; any other id is ignored.
        switch (view.getId()) {
            case R.id.home_tab:
                selectTab(Tab.HOME.getIndex());
                break;
            case R.id.community_tab:
                selectTab(Tab.COMMUNITY.getIndex());
                break;
            case R.id.message_tab:
                selectTab(Tab.MESSAGE.getIndex());
                break;
            case R.id.mine_tab:
                selectTab(Tab.MINE.getIndex());
                break;
            default:
        }
    }

    /**
     * Tab 选择
     *
     * @param tab Tab 索引
     */
    private void selectTab(int tab) {
        // Each branch marks its own tab with the selected icon and color_333333, greys the other
        // three with color_808080, moves the pager and logs a navigation event. An index outside
        // 0–3, such as a "page" extra of 7, matches no branch and changes nothing.
        if (tab == Tab.HOME.getIndex()) {
            mHomeTabImage.setImageResource(R.drawable.home_tab_select_icon);
            mHomeTabName.setTextColor(getColorRes(R.color.color_333333));
            mCommunityTabImage.setImageResource(R.drawable.community_tab_unselect_icon);
            mCommunityTabName.setTextColor(getColorRes(R.color.color_808080));
            mMessageTabImage.setImageResource(R.drawable.message_tab_unselect_icon);
            mMessageTabName.setTextColor(getColorRes(R.color.color_808080));
            mMineTabImage.setImageResource(R.drawable.mine_tab_unselect_icon);
            mMineTabName.setTextColor(getColorRes(R.color.color_808080));
            mPager.setCurrentItem(Tab.HOME.getIndex());

            //分析
            Analytics.getInstance().trackEvent(this, "nav_idx", null, null, "首页", null);
        } else if (tab == Tab.COMMUNITY.getIndex()) {
            //判断是否登录了
            if (!UserManager.getInstance().isLoggedIn()) {
                // A signed-out user is sent to login, and the method returns before any icon or
                // pager change, so the previously shown tab stays selected.
                startActivity(LoginActivity.class);
                return;
            }

            mHomeTabImage.setImageResource(R.drawable.home_tab_unselect_icon);
            mHomeTabName.setTextColor(getColorRes(R.color.color_808080));
            mCommunityTabImage.setImageResource(R.drawable.community_tab_select_icon);
            mCommunityTabName.setTextColor(getColorRes(R.color.color_333333));
            mMessageTabImage.setImageResource(R.drawable.message_tab_unselect_icon);
            mMessageTabName.setTextColor(getColorRes(R.color.color_808080));
            mMineTabImage.setImageResource(R.drawable.mine_tab_unselect_icon);
            mMineTabName.setTextColor(getColorRes(R.color.color_808080));
            mPager.setCurrentItem(Tab.COMMUNITY.getIndex());

            //分析
            Analytics.getInstance().trackEvent(this, "nav_topic", null, null, "圈子", null);
        } else if (tab == Tab.MESSAGE.getIndex()) {
            //判断是否登录了
            if (!UserManager.getInstance().isLoggedIn()){
                // Same login gate as the community tab.
                startActivity(LoginActivity.class);
                return;
            }

            mHomeTabImage.setImageResource(R.drawable.home_tab_unselect_icon);
            mHomeTabName.setTextColor(getColorRes(R.color.color_808080));
            mCommunityTabImage.setImageResource(R.drawable.community_tab_unselect_icon);
            mCommunityTabName.setTextColor(getColorRes(R.color.color_808080));
            mMessageTabImage.setImageResource(R.drawable.message_tab_select_icon);
            mMessageTabName.setTextColor(getColorRes(R.color.color_333333));
            mMineTabImage.setImageResource(R.drawable.mine_tab_unselect_icon);
            mMineTabName.setTextColor(getColorRes(R.color.color_808080));
            mPager.setCurrentItem(Tab.MESSAGE.getIndex());

            //分析
            Analytics.getInstance().trackEvent(this, "nav_msg", null, null, "消息", null);
        } else if (tab == Tab.MINE.getIndex()) {
            // Unlike the community and message tabs, the Mine tab has no login check.
            mHomeTabImage.setImageResource(R.drawable.home_tab_unselect_icon);
            mHomeTabName.setTextColor(getColorRes(R.color.color_808080));
            mCommunityTabImage.setImageResource(R.drawable.community_tab_unselect_icon);
            mCommunityTabName.setTextColor(getColorRes(R.color.color_808080));
            mMessageTabImage.setImageResource(R.drawable.message_tab_unselect_icon);
            mMessageTabName.setTextColor(getColorRes(R.color.color_808080));
            mMineTabImage.setImageResource(R.drawable.mine_tab_select_icon);
            mMineTabName.setTextColor(getColorRes(R.color.color_333333));
            mPager.setCurrentItem(Tab.MINE.getIndex());

            //分析
            Analytics.getInstance().trackEvent(this, "nav_pcenter", null, null, "个人中心", null);
        }
    }

    /**
     * Maps four local broadcast actions to tabs. A null or empty action, or any other name, leaves
     * the tab unchanged.
     */
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equals("HOMEPAGE")) {  //首页
                selectTab(Tab.HOME.getIndex());
            }else if(action.equals("TRIBE")) {
                selectTab(Tab.COMMUNITY.getIndex());
            }else if(action.equals("MESSAGE")) {
                selectTab(Tab.MESSAGE.getIndex());
            }else if(action.equals("INFOPAGE")) {
                selectTab(Tab.MINE.getIndex());
            }
        }
    };

    private void registerTabReceiver() {
        // These action names must match the strings compared in tabReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("HOMEPAGE");
        filter.addAction("TRIBE");
        filter.addAction("MESSAGE");
        filter.addAction("INFOPAGE");
        // Local broadcasts only: these actions come from within this app's process, not from the
        // system. A second registration would deliver each broadcast twice, so any earlier one goes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
    }

    /**
     * 是否显示过隐私协议显示并显示
     */
    private void showPrivacyDialog() {
        // The dialog shows only while isPrivacyDialogPending() is true. Confirming sets it to false
        // so it is not shown again; cancelling leaves it set, so the dialog returns the next time
        // this screen is created.
        if (!DeviceInfoManager.getInstance().isPrivacyDialogPending()) return;
        String message = BaseApplication.getApp().getString(R.string.privacy_agreement);
        final MessageDialog dialog = new MessageDialog(this, "温馨提示", message);
        dialog.setListener(new MessageDialog.MessageDialogListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                DeviceInfoManager.getInstance().setPrivacyDialogPending(false);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            // The two contract links open WebActivity on top without dismissing the dialog, so the
            // dialog is still showing when the user comes back.
            @Override
            public void onEntrustContractClick() {
                WebActivity.start(MainActivity.this, "https://app.example/entrust_contract.html");
            }

            @Override
            public void onServiceContractClick() {
                WebActivity.start(MainActivity.this, "https://app.example/service_contract.html");
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the first connectivity check on the next frame. The task then reposts itself, so
        // this one post starts the whole polling loop.
        mNetworkError.post(networkCheckTask);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing the pending task stops polling while the screen is not visible; onResume starts
        // it again.
        mNetworkError.removeCallbacks(networkCheckTask);
    }

    private Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                hideNetworkError();
            }else{
                showNetworkError();
            }

            // Reposting at the end keeps the check repeating every 3500 ms until onStop removes
            // it.
            mNetworkError.postDelayed(networkCheckTask, 3500);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in registerTabReceiver, so the receiver stops getting tab
        // broadcasts once the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        if(mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t = 10,000 ms shows the toast. A second press at 11,200 ms is 1,200
        // ms later and exits, while one at 11,600 ms shows the toast again and restarts the
        // window. The first press always shows the toast because lastBackPressTime starts at 0.
        if ((currentTime - lastBackPressTime) < 1500) {
            finish();
            // killProcess ends the whole app process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        } else {
            ToastUtils.showToast(this, "再按一次退出程序").show();
            lastBackPressTime = currentTime;
        }
    }
}
