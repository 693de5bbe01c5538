/*
 * Shows one tribe's home page: header details, a post list split into an all-posts tab and an
 * essence tab, and buttons to join, to post or to open management. The community id comes from the
 * launching intent. Each resume asks the service for the tribe and hands the result to a
 * TribePresenter built with this activity as its view, whose callbacks such as showTribe and
 * showLoadFailure then fill the page. showTribe sets the shared userRole and tribeEntity, which
 * later clicks, paging and the posting checks read. Scrolling fades the transparent title bar to
 * opaque white and swaps its icons from white to dark.
 */
package com.zalnetro.community.view.activity;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.CommunityRole;
import com.zalnetro.community.b.TribeContract;
import com.zalnetro.community.b.TribePresenter;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.community.view.applyjoin.ApplyJoinCommunityDialog;
import com.zalnetro.community.view.fragement.CommunityPostListFragment;
import com.zalnetro.communitymanage.view.activity.TribeManageInfoActivity;
import com.zalnetro.post.view.activity.PostCreateActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;
import com.zalnetro.utils.AuditStatus;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.Logger;
import com.zalnetro.utils.StatusBarUtils;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.utils.UserRole;
import com.zalnetro.views.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TribeInfoActivity extends BaseActivity implements TribeContract.TribeView {
    /**
     * Page indices for the two tabs. They match the order in which showTribe adds the all and
     * essence fragments to fragments, and currentTab always holds one of them.
     */
    private final int tabAll = 0;
    private final int tabEssence = 1;

    @BindView(R.id.community_name)
    TextView          mCommunityName;
    @BindView(R.id.community_create_time)
    TextView          mCreatedTime;
    @BindView(R.id.community_member_count)
    TextView          mMemberCount;
    @BindView(R.id.community_description)
    TextView          mCommunityDes;
    @BindView(R.id.community_owner_portrait)
    ImageView         mPortrait;
    @BindView(R.id.essence_line)
    View              mEssenceBaseLine;
    @BindView(R.id.all_line)
    View              mAllBaseLine;
    @BindView(R.id.join_community)
    TextView          mJoinCommunity;
    @BindView(R.id.post_message)
    TextView          mPostMessage;
    @BindView(R.id.all_text)
    TextView          mAllText;
    @BindView(R.id.essence_text)
    TextView          mEssenceText;
    @BindView(R.id.view_pager)
    WrapContentHeightViewPager mViewPager;
    @BindView(R.id.load_more)
    SmartRefreshLayout        mLoadMore;
    @BindView(R.id.scroll_view)
    NestedScrollView          mScrollView;
    @BindView(R.id.community_desc_area)
    View                      mCommunityDescArea;
    @BindView(R.id.padding)
    View                      mPadding;
    @BindView(R.id.tv_tribe_info_declaration)
    TextView tvTribeDeclaration;
    @BindView(R.id.ll_tribe_violation)
    View ll_tribe_violation;
    @BindView(R.id.community_cover)
    View                      community_cover;

    /**
     * Read from the intent extra, defaulting to 0 when it is absent, then replaced by the id
     * inside each loaded tribe.
     */
    private int           communityId;
    private String        communityName;
    private String        masterName;
    /**
     * Stays NOT_MEMBER until showTribe resolves a role. It gates load-more paging, the title
     * action button, the join button and the post button.
     */
    private CommunityRole userRole = CommunityRole.NOT_MEMBER;

    private List<Fragment>    fragments = new ArrayList<>();
    private TabPagerAdapter   pagerAdapter;
    private Unbinder          unbinder;
    private TribeEntity       tribeEntity;
    /**
     * Lets the refresh and load-more callbacks reach the fragment of the visible tab; only
     * tabChange changes it.
     */
    private int               currentTab          = tabAll;
    private CommunityPostListFragment allPostFragment;
    private CommunityPostListFragment essencePostFragment;
    private TribeContract.TribeDataListener presenter;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @BindView(R.id.tvDescExpand)
    TextView tvDescExpand;
    /**
     * Once the full description has been revealed it stays expanded, even when a later showTribe
     * posts setupDescExpand again.
     */
    private boolean           descExpanded        = false;

    /**
     * The extra key must stay "communityId" because bindTitleButtons reads the same key.
     */
    public static void start(Context context, int communityId) {
        Intent intent = new Intent(context, TribeInfoActivity.class);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_info);
        // Binding has to come before bindTitleButtons, which uses mLoadMore, mScrollView and the
        // title views.
        unbinder = ButterKnife.bind(this);

        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("部落主页");
        // Alpha 00 hides the title text at first, matching the fully transparent start that
        // updateTitleBarColor gives at scroll fraction 0.
        getTitleContentView().setTextColor(Color.parseColor("#00333333"));
        getTitleView().setBackgroundResource(android.R.color.transparent);
        StatusBarUtils.setStatusBar(this, true);
        getTitleView().setDividerDrawable(null);
        getTitleBackImageView().setImageResource(R.mipmap.back_white);

        communityId = getIntent().getIntExtra("communityId", 0);

        presenter = new TribePresenter(this);

        // Load-more pages only for members, so non-members get just the first page, while
        // pull-to-refresh reloads the current tab for anyone. Each branch skips a fragment that
        // showTribe has not created yet.
        mLoadMore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (currentTab == tabAll) {
                    if (allPostFragment != null && userRole != CommunityRole.NOT_MEMBER) {
                        allPostFragment.loadPosts(false);
                    }
                } else {
                    if (essencePostFragment != null && userRole != CommunityRole.NOT_MEMBER) {
                        essencePostFragment.loadPosts(false);
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (currentTab == tabAll) {
                    if (allPostFragment != null) {
                        allPostFragment.loadPosts(true);
                    }
                } else {
                    if (essencePostFragment != null) {
                        essencePostFragment.loadPosts(true);
                    }
                }
            }
        });

        // Each scroll offset becomes a share of the cover height, and that share drives both the
        // title-bar colors and the icons.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateTitleBarColor(computeScrollFraction(scrollY));
        updateTitleIcons(computeScrollFraction(scrollY));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header, role and tabs are reloaded whenever the user
        // returns to this page. The presenter receives the request result and the view callbacks
        // do the rendering.
        presenter.onTribeLoaded(applyResult(getService().getCircleInfo(communityId)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void updateTitleBarColor(float fraction) {
        fraction = Math.max(0.0f, Math.min(1.0f, fraction));
        // Both ends are white and only the alpha moves from 0x00 to 0xff, so fraction 0.5 yields
        // about 0x80 alpha, a half-opaque white. The text below fades the same way in dark gray,
        // and mPadding takes the bar color so it blends with the bar.
        int colorFrom = 0xffffff;
        int colorTo = 0xffffffff;
        int argb = (Integer) argbEvaluator.evaluate(fraction, colorFrom, colorTo);
        getTitleView().setBackgroundColor(argb);

        colorFrom = 0x333333;
        colorTo = 0xff333333;
        int textArgb = (Integer) argbEvaluator.evaluate(fraction, colorFrom, colorTo);
        getTitleContentView().setTextColor(textArgb);

        mPadding.setBackgroundColor(argb);
    }

    protected void updateTitleIcons(float fraction) {
        // Doubling maps scroll fraction 0..1 onto 0..2. From 0 to 0.8 the icons fade from alpha 1
        // to 0.2, from 1.2 to 2 they come back from 0.2 to 1, and between 0.8 and 1.2 the last
        // alpha is kept. Example: scroll fraction 0.3 gives 0.6, so alpha is 0.4.
        fraction = fraction * 2;

        if (fraction <= 0.8 && fraction >= 0) {
            getTitleBackImageView().setAlpha(1 - fraction);
            getTitleActionImageView().setAlpha(1 - fraction);
        } else if (fraction <= 2 && fraction >= 1.2) {
            getTitleBackImageView().setAlpha(fraction - 1);
            getTitleActionImageView().setAlpha(fraction - 1);
        }

        // The icon set swaps at exactly 1, which is half the cover height, while the icons are
        // faint. For example, scroll fraction 0.75 gives 1.5, which shows dark icons at alpha 0.5.
        if (fraction >= 0 && fraction <= 1) {
            getTitleBackImageView().setImageResource(R.mipmap.back_white);
            getTitleActionImageView().setImageResource(R.drawable.white_more);
        } else if (fraction > 1 && fraction <= 2) {
            getTitleBackImageView().setImageResource(R.mipmap.title_back);
            getTitleActionImageView().setImageResource(R.drawable.black_more);
        }
    }

    protected float computeScrollFraction(int offset) {
        // A height of 0 means the cover has not been laid out yet, and returning 0 avoids dividing
        // by zero. Otherwise the offset becomes a share of the cover height clamped to 0..1; 300
        // px on a 600 px cover gives 0.5.
        if (community_cover == null || community_cover.getHeight() == 0) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, offset * 1.0f / community_cover.getHeight()));
    }

    /**
     * Ends whichever indicator matches the request: the refresh header for a full reload, the
     * load-more footer for paging.
     */
    public void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            mLoadMore.finishRefresh();
        } else {
            mLoadMore.finishLoadMore();
        }
    }

    @Override
    public void showTribe(TribeEntity tribe) {
        Logger.logMessage("showCommunityInfoSuccess");
        tribeEntity = tribe;
        // The id from the response replaces the intent value, and from here on fragments, the join
        // request and the management screen use it.
        communityId = tribe.getCircle().getCircleId();
        communityName = tribe.getCircle().getName();
        masterName = tribe.getCircle().getMaster().getName();

        // A membership record decides the role. Without one, the tribe master is recognized by
        // matching user ids, and otherwise userRole keeps its earlier value.
        if (tribe.getCircleUser() != null) {
            userRole = CommunityRole.fromRole(tribe.getCircleUser().getRole());
        } else if (tribe.getCircle().getMaster().getUserId() == UserManager.getInstance().getUserId()){
            userRole = CommunityRole.MASTER;
        }

        mCommunityName.setText(tribe.getCircle().getName());
        mCreatedTime.setText(tribe.getCircle().getCreateTime());
        mMemberCount.setText(tribe.getCircle().getMemberCount() + "个");
        if (TextCheckUtils.isNotEmpty(tribe.getCircle().getDesc())) {
            mCommunityDes.setText(tribe.getCircle().getDesc());
            // Posted so it runs after the new text is laid out, when getLineCount reports the real
            // count instead of 0.
            mCommunityDes.post(() -> setupDescExpand(tribe));
        }
        if (TextCheckUtils.isNotEmpty(tribe.getCircle().getDeclaration())) {
            tvTribeDeclaration.setText(tribe.getCircle().getDeclaration());
        }
        ImageLoader.displayImage(mPortrait, tribe.getCircle().getImage());

        // The action button leads to management, so only members see it.
        if (userRole != CommunityRole.NOT_MEMBER) {
            setTitleActionVisibility(View.VISIBLE);
            setTitleActionImageResource(R.drawable.white_more);
        } else {
            setTitleActionVisibility(View.INVISIBLE);
        }

        // The full page is set up for the not-audited, passed and not-passed states. A blocked
        // tribe only hides the post button and shows the violation panel, and any other status
        // changes neither.
        if (AuditStatus.NOT_AUDIT.getValue() == tribe.getCircle().getStatus() || AuditStatus.AUDIT_PASS.getValue() ==
                tribe.getCircle().getStatus() || AuditStatus.AUDIT_NOT_PASS.getValue() == tribe.getCircle().getStatus()) {

            if (canPost(userRole, tribe.getCircle().getPostType())) {
                mPostMessage.setVisibility(View.VISIBLE);
            } else {
                mPostMessage.setVisibility(View.GONE);
            }

            if (userRole != CommunityRole.NOT_MEMBER) {
                mJoinCommunity.setVisibility(View.INVISIBLE);
            } else {
                mJoinCommunity.setVisibility(View.VISIBLE);
            }

            mAllText.setText(String.format("全部%d", tribeEntity.getCircle().getPostCount()));
            mEssenceText.setText(String.format("精华帖%d", tribeEntity.getCircle().getIsGoodCount()));

            // The fragments and the adapter are built once, on the first accepted load, with the
            // role and id known at that moment. Later loads reuse them and only reattach the
            // adapter.
            if (allPostFragment == null) {
                allPostFragment = (CommunityPostListFragment) CommunityPostListFragment.newInstance(false, userRole
                        .getRole(), communityId);
            }
            if (essencePostFragment == null) {
                essencePostFragment = (CommunityPostListFragment) CommunityPostListFragment.newInstance(true,
                        userRole.getRole(), communityId);
            }
            if (fragments.isEmpty()) {
                fragments.clear();
                fragments.add(allPostFragment);
                fragments.add(essencePostFragment);
            }

            if (pagerAdapter == null) {
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            }
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setScanScroll(false);

            ll_tribe_violation.setVisibility(View.GONE);
        } else if (AuditStatus.BLOCK.getValue() == tribe.getCircle().getStatus()){
            mPostMessage.setVisibility(View.GONE);
            ll_tribe_violation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses a description longer than two lines and shows the expand control. It returns early
     * for short text or once the text is expanded, so a reload never collapses it again.
     */
    private void setupDescExpand(TribeEntity tribe) {
        if (mCommunityDes.getLineCount() <= 2 || descExpanded) {
            return;
        }
        mCommunityDes.setMaxLines(2);

        tvDescExpand.setVisibility(View.VISIBLE);
        tvDescExpand.setOnClickListener(v -> expandDescription(tribe, v));
    }

    private void expandDescription(TribeEntity tribe, View v) {
        descExpanded = true;
        // Lifting the line cap and setting the text again makes the view lay out the whole
        // description.
        mCommunityDes.setMaxLines(Integer.MAX_VALUE);
        mCommunityDes.setText(tribe.getCircle().getDesc());
        tvDescExpand.setVisibility(View.GONE);
    }

    /**
     * Non-members never post. For members, postType decides: ALL lets any member post, MANAGER
     * allows only MANAGER or MASTER roles, and any other value leaves only MASTER. Example: under
     * MANAGER, a MANAGER role gets true and any other non-master role gets false.
     */
    private boolean canPost(CommunityRole role, int postType) {
        if (role != CommunityRole.NOT_MEMBER) {
            if (UserRole.ALL == UserRole.fromValue(postType)) {
                return true;
            } else if (UserRole.MANAGER == UserRole.fromValue(postType)) {
                return (role == CommunityRole.MANAGER || role == CommunityRole.MASTER);
            } else {
                return role == CommunityRole.MASTER;
            }
        }
        return false;
    }

    @Override
    public void showLoadFailure() {
        ToastUtils.showToast(this, "部落信息获取失败");
    }

    /**
     * Marks the join button as pending review on a gray background. showTribe only changes this
     * button's visibility, never its text.
     */
    @Override
    public void showJoinSuccess() {
        ToastUtils.showToast(this, R.string.apply_join_community_success);
        mJoinCommunity.setText("正在审核");
        mJoinCommunity.setBackgroundResource(R.drawable.shape_gray_round_bg);
    }

    @Override
    public void showJoinFailure() {
        ToastUtils.showToast(this, R.string.apply_join_community_fail);
    }

    /**
     * One handler serves the two tab headers and the join and post buttons. A tab click restyles
     * the headers (16sp bold for the selected one, 14sp plain for the other), switches the pager
     * page and sets currentTab. Every case logs an analytics event carrying the tribe name.
     */
    @OnClick({R.id.all, R.id.essence, R.id.join_community, R.id.post_message})
    public void tabChange(View view) {
        switch (view.getId()) {
            case R.id.all:
                mAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mAllText.setTypeface(Typeface.DEFAULT_BOLD);
                mEssenceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mEssenceText.setTypeface(Typeface.DEFAULT);
                mAllBaseLine.setVisibility(View.VISIBLE);
                mEssenceBaseLine.setVisibility(View.INVISIBLE);
                mViewPager.setCurrentItem(tabAll);
                currentTab = tabAll;

                Analytics.getInstance().trackEvent(this, "tab_all_topicdp", "圈子介绍页", null, null, communityName);
                break;

            case R.id.essence:
                mAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mAllText.setTypeface(Typeface.DEFAULT);
                mEssenceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mEssenceText.setTypeface(Typeface.DEFAULT_BOLD);
                mAllBaseLine.setVisibility(View.INVISIBLE);
                mEssenceBaseLine.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(tabEssence);
                currentTab = tabEssence;

                Analytics.getInstance().trackEvent(this, "tab_top_topicdp", "圈子介绍页", null, null, communityName);
                break;

            // Guests are sent to login; signed-in users get the join dialog.
            case R.id.join_community:
                if (UserManager.getInstance().isLoggedIn()) {
                    showApplyJoinDialog();
                } else {
                    startActivity(LoginActivity.class);
                }

                Analytics.getInstance().trackEvent(this, "apply_join_topicdp", "圈子介绍页", null, null,
                        communityName);
                break;

            case R.id.post_message:
                // The post button is also shown for not-audited and not-passed tribes, where the
                // toast refuses instead. tribeEntity has to be loaded before this runs.
                if (UserManager.getInstance().isLoggedIn()) {
                    if (AuditStatus.AUDIT_PASS.getValue() == tribeEntity.getCircle().getStatus()) {
                        //正常状态才可以发帖
                        PostCreateActivity.start(this, communityId, communityName);
                    } else {
                        ToastUtils.showToast(this, "部落未审核，无法发帖");
                    }
                } else {
                    startActivity(LoginActivity.class);
                }

                Analytics.getInstance().trackEvent(this, "pub_post_topicdp", "圈子介绍页", null, null, communityName);
                break;
        }
    }

    /**
     * Reachable only through the action button that showTribe shows for members. It opens
     * management for the current circle id, or login for guests.
     */
    @Override
    protected void onActionClicked() {
        if (UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, TribeManageInfoActivity.class);
            intent.putExtra("circleId", communityId);
            startActivity(intent);

        } else {
            startActivity(LoginActivity.class);
        }
    }


    /**
     * The entered intro and the circle id form the request body. The call's result goes to the
     * presenter's onJoinResult.
     */
    private void showApplyJoinDialog() {
        ApplyJoinCommunityDialog dialog = new ApplyJoinCommunityDialog();
        dialog.setListener(new ApplyJoinCommunityDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String intro) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("circleId", communityId);
                paramsMap.put("intro", intro);
                presenter.onJoinResult(applyResult(getService().joinCircle(buildRequestBody(paramsMap))));
            }
        });
        dialog.show(getSupportFragmentManager(), TribeInfoActivity.class.getName());
    }

    /**
     * Keeps the essence count in tribeEntity in step with a change: 0 removes one, 1 adds one, and
     * other values change nothing. For example, a count of 5 with operate 1 shows 6. In every case
     * the essence list is then reloaded from the top. tribeEntity must already be loaded.
     */
    public void updateEssenceCount(int operate) {
        if (operate == 0) {
            int num = tribeEntity.getCircle().getIsGoodCount() - 1;
            tribeEntity.getCircle().setIsGoodCount(num);
            mEssenceText.setText(String.format("精华帖%d", tribeEntity.getCircle().getIsGoodCount()));
        } else if (operate == 1) {
            int num = tribeEntity.getCircle().getIsGoodCount() + 1;
            tribeEntity.getCircle().setIsGoodCount(num);
            mEssenceText.setText(String.format("精华帖%d", tribeEntity.getCircle().getIsGoodCount()));
        }

        if (essencePostFragment != null) {
            essencePostFragment.loadPosts(true);
        }
    }

    /**
     * Serves the activity's fragments list by position, so page 0 is all posts and page 1 is
     * essence, matching tabAll and tabEssence. It holds a reference to that list and does not copy
     * it.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
